/*
 * Checks createPosix on a hand-built Parameters whose raw and unnamed lists are the same. "-ab"
 * splits into the flags a and b, "--size=10" becomes a named value and "-" stays an operand.
 * Everything after "--" is an operand, even when it starts with dashes.
 */
package uk.co.ixrerix.fxessentials

import javafx.application.Application
import kotlin.test.Test
import kotlin.test.assertEquals

class PosixParametersTest {

    @Test
    fun `createPosix reads flags, named values and operands, and -- ends the options`() {
        val raw = listOf("-ab", "--hide-tabs", "--size=10", "one", "-", "--", "--two", "-c")
        val parameters = object : Application.Parameters() {
            override fun getRaw() = raw
            override fun getUnnamed() = raw
            override fun getNamed() = emptyMap<String, String>()
        }.createPosix()
        assertEquals(setOf("a", "b", "hide-tabs"), parameters.flags)
        assertEquals(mapOf("size" to "10"), parameters.named)
        assertEquals(listOf("one", "-", "--two", "-c"), parameters.operands)
    }
}
