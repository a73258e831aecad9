package uk.co.ixrerix.fxessentials.example

import javafx.application.Application

fun main(vararg args: String) {
    // Launches JavaFX; spread operator passes the vararg array as individual arguments.
    Application.launch(ExampleApp::class.java, *args)
}
