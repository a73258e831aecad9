package uk.co.ixrerix.fxessentials

import javafx.application.Application

/**
 * Wraps these parameters in a PosixParameters.
 */
fun Application.Parameters.createPosix(): PosixParameters {
    return PosixParameters(this)
}
