/*
 * Runs the example's main on a background thread with two temporary files and the hide-tabs flag,
 * then waits for its window to appear. On the JavaFX thread it reads the scene and checks three
 * things: the order of the Open Recent menu, that firing an entry loads that file and moves it to
 * the top, and that the tab pane hides its tabs.
 */
package uk.co.ixrerix.fxessentials

import java.nio.file.Path
import javafx.scene.control.CustomMenuItem
import javafx.scene.control.Label
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.TabPane
import javafx.scene.control.TextArea
import javafx.stage.Window
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir
import uk.co.ixrerix.fxessentials.example.main

/** Surefire runs each test class in a JVM of its own, so here the example launches JavaFX itself. */
class ExampleAppTest {

    @TempDir
    lateinit var dir: Path

    @Test
    fun `the example lists its files under Open Recent, last first, opens one, and hides its tabs`() {
        // Each file's text is its own name, so the text area's content later shows which file was
        // opened.
        val (first, second) = listOf("first.txt", "second.txt").map { dir.resolve(it).toFile().apply { writeText(it) } }
        // The thread is a daemon so that a main which does not return cannot hold the JVM open.
        thread(isDaemon = true) { main("--hide-tabs", first.path, second.path) }
        // Polls at most 200 times at 50 ms, about ten seconds, for main to show a window.
        repeat(200) { if (Window.getWindows().isEmpty()) Thread.sleep(50) }
        onFx {
            val scene = Window.getWindows().single().scene
            val openRecent = (scene.lookup(".menu-bar") as MenuBar).menus[0].items[0] as Menu
            val names = { openRecent.items.map { ((it as CustomMenuItem).content as Label).text } }
            assertEquals(listOf("second.txt", "first.txt"), names())
            // Index 1 is first.txt, the older file; the expected order then flips, so opening an
            // entry moves it to the top.
            openRecent.items[1].fire()
            assertEquals("first.txt", (scene.lookup(".text-area") as TextArea).text)
            assertEquals(listOf("first.txt", "second.txt"), names())
            assertTrue((scene.lookup(".tab-pane") as TabPane).hideTabs)
        }
    }
}
