/*
 * Keeps a most-recent-first list of files, saves it to the given Preferences under index keys, and
 * copies it into the item lists of attached menus. The init block loads the saved list. Each add
 * moves a file to the front, trims the list, rebuilds every live menu and rewrites the
 * preferences. Menus and callbacks are held weakly, and entries whose referents have been
 * collected are pruned during attach, remove and rebuild.
 */
package uk.co.ixrerix.fxessentials

import java.io.File
import java.lang.ref.WeakReference
import java.util.prefs.Preferences
import javafx.collections.ObservableList
import javafx.event.EventHandler
import javafx.scene.control.CustomMenuItem
import javafx.scene.control.Label
import javafx.scene.control.Menu
import javafx.scene.control.MenuButton
import javafx.scene.control.MenuItem
import javafx.scene.control.Tooltip

/**
 * Holds a list of recently opened files. These can be attached to a menu.
 * The MRU lists are persisted to the [Preferences] that was passed into the constructor.
 *
 * [addMenu] can be called to attach this [RecentFiles] to a [Menu] / [MenuButton].
 *
 * [items] can also be accessed directly as a property.
 *
 */
class RecentFiles(
    private val preferences: Preferences,
    private val maxItems: Int = 20
) {

    private val list = mutableListOf<File>()

    /**
     * Each pair holds a menu's item list and its open callback, both weakly, so attaching keeps
     * neither alive.
     */
    private val menus = mutableSetOf<Pair<WeakReference<ObservableList<MenuItem>>, WeakReference<(File) -> Any>>>()

    val items: List<File>
        get() = list.toList()

    fun addMenu(menu: Menu, onOpen: (File) -> Any) {
        // Removing first means re-attaching the same menu replaces its callback instead of adding
        // a second entry.
        removeMenu(menu)
        menus.add(Pair(WeakReference(menu.items), WeakReference(onOpen)))
        menus.removeIf { it.first.get() == null }
        buildMenu(menu.items, onOpen)
    }

    fun addMenu(menu: MenuButton, onOpen: (File) -> Any) {
        removeMenu(menu)
        menus.add(Pair(WeakReference(menu.items), WeakReference(onOpen)))
        menus.removeIf { it.first.get() == null }
        buildMenu(menu.items, onOpen)
    }

    fun removeMenu(menu: MenuButton) {
        // Matches by identity of the items list, not equality.
        menus.removeIf { it.first.get() == null || it.first.get() === menu.items }
    }

    fun removeMenu(menu: Menu) {
        menus.removeIf { it.first.get() == null || it.first.get() === menu.items }
    }

    private fun buildMenu(items: ObservableList<MenuItem>, onOpen: (File) -> Any) {
        // Clearing replaces every item in the list, including items that were not created here.
        items.clear()
        if (list.isEmpty()) {
            items.add(MenuItem("No recently opened files").apply {
                isDisable = true
            })
        } else {
            for (file in list) {
                items.add(CustomMenuItem(Label(file.name).apply {
                    tooltip = Tooltip(file.path)
                }).apply {
                    onAction = EventHandler { onOpen(file) }
                })
            }
        }
    }

    private fun buildMenus() {
        for (pair in menus) {
            pair.first.get()?.let { items ->
                pair.second.get()?.let { onOpen ->
                    buildMenu(items, onOpen)
                }
            }
        }
        // Drops pairs where either reference was collected; the loop above already skipped them.
        menus.removeIf { it.first.get() == null || it.second.get() == null }
    }

    /**
     * Adds a file both to the MRU list, and to any menus that have been attached.
     */
    fun add(file: File) {
        val absoluteFile = file.absoluteFile
        // Using the absolute form makes relative and absolute spellings of a file equal, so a file
        // already at index 3 moves to index 0 instead of being duplicated.
        list.remove(absoluteFile)
        list.add(0, absoluteFile)

        // Each call adds only one file, so removing index maxItems is enough to trim the list.
        if (list.size > maxItems) {
            list.removeAt(maxItems)
        }
        buildMenus()

        // Clearing before rewriting keys "0" to "n-1" removes stale higher indexes.
        preferences.clear()
        list.forEachIndexed { index, f ->
            preferences.put(index.toString(), f.path)
        }
        preferences.flush()
    }

    init {
        // Non-numeric keys sort as 1000, after the usual indexes. The limit counts keys rather
        // than loaded files, and missing or non-regular files are skipped, so fewer than maxItems
        // files may load.
        preferences.keys().sortedBy { it.toIntOrNull() ?: 1000 }.forEachIndexed { index, key ->
            if (index < maxItems) {
                preferences.get(key, null)?.let { path ->
                    val file = File(path)
                    if (file.exists() && file.isFile) {
                        list.add(file)
                    }
                }
            }

        }
    }
}
