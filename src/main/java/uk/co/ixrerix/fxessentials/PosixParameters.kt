package uk.co.ixrerix.fxessentials

import javafx.application.Application

/**
 * Wraps these parameters in a PosixParameters.
 */
fun Application.Parameters.createPosix(): PosixParameters {
    return PosixParameters(this)
}

/**
 * The raw parameters read the POSIX way: "-abc" gives the flags a, b and c, "--name" the flag
 * name, "--name=value" the named value name = value. "--" ends the options; "-" alone, and every
 * argument that does not start with "-", is an operand.
 */
class PosixParameters(parameters: Application.Parameters) {

    val flags: Set<String>
    val named: Map<String, String>
    val operands: List<String>

    init {
        val flags = mutableSetOf<String>()
        val named = mutableMapOf<String, String>()
        val operands = mutableListOf<String>()
        var optionsEnded = false
        for (arg in parameters.raw) {
            if (optionsEnded || arg == "-" || !arg.startsWith("-")) {
                operands.add(arg)
            } else if (arg == "--") {
                optionsEnded = true
            } else if (arg.startsWith("--")) {
                val equals = arg.indexOf('=')
                if (equals < 0) {
                    flags.add(arg.substring(2))
                } else {
                    named[arg.substring(2, equals)] = arg.substring(equals + 1)
                }
            } else {
                arg.drop(1).forEach { flags.add(it.toString()) }
            }
        }
        this.flags = flags
        this.named = named
        this.operands = operands
    }
}
