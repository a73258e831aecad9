/*
 * Tests RecentFiles against a test-only Preferences node, using files created in a JUnit temporary
 * directory. It covers ordering and deduplication in add, reading the list back with a new
 * instance, and menus attached through addMenu that follow changes until removeMenu is called.
 */
package uk.co.ixrerix.fxessentials

import java.io.File
import java.nio.file.Path
import java.util.prefs.Preferences
import javafx.scene.control.CustomMenuItem
import javafx.scene.control.Label
import javafx.scene.control.Menu
import javafx.scene.control.MenuButton
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir

class RecentFilesTest {

    @TempDir
    lateinit var dir: Path

    /**
     * Every test uses the same node, and removeNode after each test stops stored lists from
     * carrying over into the next.
     */
    private val preferences = Preferences.userRoot().node("fxessentials-test")

    @AfterTest
    fun removePreferences() = preferences.removeNode()

    private fun file(name: String) = dir.resolve(name).toFile().apply { createNewFile() }

    @Test
    fun `add puts a file on top once, by its absolute path, and drops the oldest past maxItems`() {
        val recentFiles = RecentFiles(preferences, 2)
        val (a, b) = listOf(file("a"), file("b"))
        recentFiles.add(a)
        recentFiles.add(b)
        // Adding a again moves it to the top without a duplicate, giving [a, b].
        recentFiles.add(a)
        assertEquals(listOf(a, b), recentFiles.items)
        // A relative file and its absolute form count as one entry. With maxItems 2, b drops off,
        // leaving [absolute, a].
        val relative = File("target/recent-files-test").apply { createNewFile(); deleteOnExit() }
        recentFiles.add(relative)
        recentFiles.add(relative.absoluteFile)
        assertEquals(listOf(relative.absoluteFile, a), recentFiles.items)
    }

    @Test
    fun `a new RecentFiles reads the list back, at most maxItems, skipping deleted files`() {
        val (a, b, c) = listOf(file("a"), file("b"), file("c"))
        // Three files are stored under maxItems 3. A reader limited to 2 sees the newest two, [c,
        // b]. After b is deleted, a reader limited to 3 skips it and gives [c, a].
        RecentFiles(preferences, 3).apply { add(a); add(b); add(c) }
        assertEquals(listOf(c, b), RecentFiles(preferences, 2).items)
        b.delete()
        assertEquals(listOf(c, a), RecentFiles(preferences, 3).items)
    }

    @Test
    fun `attached menus list the files newest first, open them, and stop following after removeMenu`() = onFx {
        val recentFiles = RecentFiles(preferences)
        val (menu, button) = Menu() to MenuButton()
        val opened = mutableListOf<File>()
        val onOpen: (File) -> Any = { opened.add(it) }
        recentFiles.addMenu(menu, onOpen)
        recentFiles.addMenu(button, onOpen)
        val names = {
            listOf(menu.items, button.items).map { items -> items.map { ((it as CustomMenuItem).content as Label).text } }
        }
        // With no files, each menu holds one disabled placeholder item.
        for (item in listOf(menu.items.single(), button.items.single())) {
            assertEquals("No recently opened files", item.text)
            assertTrue(item.isDisable)
        }
        val (a, b) = listOf(file("a"), file("b"))
        recentFiles.add(a)
        recentFiles.add(b)
        assertEquals(List(2) { listOf("b", "a") }, names())
        // The menu's index 1 is a and the button's index 0 is b, so opened becomes [a, b].
        menu.items[1].fire()
        button.items[0].fire()
        assertEquals(listOf(a, b), opened)
        recentFiles.removeMenu(menu)
        recentFiles.removeMenu(button)
        // After removeMenu, adding c leaves both menus as they were.
        recentFiles.add(file("c"))
        assertEquals(List(2) { listOf("b", "a") }, names())
    }
}
