/*
 * Drives a real save dialog with the xdotool command to test showSaveDialogWithExtension. A name
 * without an extension takes the selected filter's extension, a typed extension is kept, and
 * cancelling gives null. The test needs xdotool and a display it can control.
 */
package uk.co.ixrerix.fxessentials

import java.io.File
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javafx.application.Platform
import javafx.scene.layout.Pane
import javafx.stage.FileChooser
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.io.TempDir

class SaveDialogTest {

    @TempDir
    lateinit var dir: Path

    /** Opens the real save dialog, focuses it with xdotool, types the name or else cancels, and returns its answer. */
    private fun save(name: String?): File? {
        val answer = CompletableFuture<File?>()
        onFx {
            val owner = show(Pane())
            val chooser = FileChooser().apply {
                title = "fxessentials-save"
                initialDirectory = dir.toFile()
                extensionFilters.add(FileChooser.ExtensionFilter("Text", "*.txt"))
            }
            // The dialog is opened in a later runLater, so onFx returns and this thread can send
            // keys while the dialog blocks the JavaFX thread until it closes.
            Platform.runLater { answer.complete(chooser.showSaveDialogWithExtension(owner)) }
        }
        // search --sync waits for a window with the chooser's title, then focuses it so the
        // keystrokes reach it.
        xdotool("search", "--sync", "--name", "fxessentials-save", "windowfocus", "--sync")
        if (name == null) {
            xdotool("key", "Escape")
        } else {
            xdotool("type", "--delay", "50", name)
            Thread.sleep(500) // A Return pressed at once is taken by the name's completion.
            xdotool("key", "Return")
        }
        return answer.get(30, TimeUnit.SECONDS)
    }

    private fun xdotool(vararg args: String) {
        val process = ProcessBuilder("xdotool", *args).inheritIO().start()
        // A non-zero exit status from xdotool fails the test.
        assertEquals(0, process.waitFor())
    }

    @Test
    fun `a name without an extension gets the filter's, a typed one stays, cancel gives null`() {
        // "notes" under the Text filter must come back as notes.txt in the temporary directory.
        assertEquals(dir.resolve("notes.txt").toFile(), save("notes"))
        assertEquals(dir.resolve("notes.md").toFile(), save("notes.md"))
        assertNull(save(null))
    }
}
