/*
 * A small JavaFX text editor that shows the library's helpers: start parses launch arguments,
 * seeds the recent-files list from the operands and builds a window with a File menu and two tabs.
 * Opening a recent entry loads that file into the shared text area and adds it again, while Save
 * As writes the area's text and adds the saved file.
 */
package uk.co.ixrerix.fxessentials.example

import java.io.File
import java.util.prefs.Preferences
import javafx.application.Application
import javafx.event.EventHandler
import javafx.scene.Scene
import javafx.scene.control.Label
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuItem
import javafx.scene.control.Tab
import javafx.scene.control.TabPane
import javafx.scene.control.TextArea
import javafx.scene.layout.BorderPane
import javafx.stage.FileChooser
import javafx.stage.Stage
import uk.co.ixrerix.fxessentials.RecentFiles
import uk.co.ixrerix.fxessentials.addFxEssentialsCSS
import uk.co.ixrerix.fxessentials.contentVisibleWhenSelected
import uk.co.ixrerix.fxessentials.createPosix
import uk.co.ixrerix.fxessentials.hideTabs
import uk.co.ixrerix.fxessentials.showSaveDialogWithExtension

fun main(vararg args: String) {
    // Launch constructs ExampleApp itself and calls start on the JavaFX thread, passing args as
    // its parameters.
    Application.launch(ExampleApp::class.java, *args)
}

/**
 * Each operand is a file added to the recent files; the flag --hide-tabs hides the tab headers.
 */
class ExampleApp : Application() {

    private val recentFiles = RecentFiles(Preferences.userNodeForPackage(ExampleApp::class.java))

    private val textArea = TextArea()

    // RecentFiles holds the callback only weakly, so it is kept here for the app's lifetime.
    private val onOpen: (File) -> Any = { file ->
        textArea.text = file.readText()
        recentFiles.add(file)
    }

    override fun start(stage: Stage) {
        val parameters = parameters.createPosix()
        for (operand in parameters.operands) {
            recentFiles.add(File(operand))
        }

        val openRecent = Menu("Open Recent")
        recentFiles.addMenu(openRecent, onOpen)
        val saveAs = MenuItem("Save As…").apply {
            onAction = EventHandler {
                val chooser = FileChooser()
                chooser.extensionFilters.add(FileChooser.ExtensionFilter("Text files", "*.txt"))
                // A null result from the dialog skips both writing and adding.
                chooser.showSaveDialogWithExtension(stage)?.let { file ->
                    file.writeText(textArea.text)
                    recentFiles.add(file)
                }
            }
        }

        val tabPane = TabPane(Tab("Text", textArea), Tab("About", Label("fxessentials example"))).apply {
            // For example, "--hide-tabs notes.txt" hides the headers and adds notes.txt to the
            // recent files.
            hideTabs = "hide-tabs" in parameters.flags
            contentVisibleWhenSelected()
        }

        stage.title = "fxessentials example"
        // The BorderPane arguments are center, top, right, bottom and left, so the tab pane fills
        // the center and the menu bar sits on top.
        stage.scene = Scene(BorderPane(tabPane, MenuBar(Menu("File", null, openRecent, saveAs)), null, null, null), 640.0, 480.0)
        stage.scene.addFxEssentialsCSS()
        stage.show()
    }
}
