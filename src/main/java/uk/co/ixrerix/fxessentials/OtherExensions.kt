/*
 * Helpers for stage-level tasks: a save dialog that appends the chosen filter's extension, a list
 * add that skips duplicates, and attaching this library's stylesheet to a scene.
 */
package uk.co.ixrerix.fxessentials

import java.io.File

import javafx.scene.Scene
import javafx.stage.FileChooser
import javafx.stage.Window

fun FileChooser.showSaveDialogWithExtension(owner: Window): File? {
    val file = showSaveDialog(owner)
    if (file == null) {
        return null
    } else {
        val extensionOfFilter : (FileChooser.ExtensionFilter?) -> String? = { filter ->

            val starDotExt = filter?.extensions?.firstOrNull() // E.g. "*.txt"
            val ext = if (starDotExt==null) "" else File(starDotExt).extension
            if (ext == "" || ext == "*") {
                null
            } else {
                ext
            }
        }
        // Only a name without an extension gets one. The selected filter's first pattern wins,
        // then the first filter's. For example, "*.txt" with "report" gives "report.txt", while
        // "*" or "*.*" leaves the file unchanged.
        return if (file.extension.isEmpty()) {
            (extensionOfFilter(selectedExtensionFilter) ?:
            extensionOfFilter(extensionFilters.firstOrNull()))?.
                let{ext ->  File(file.path + "." + ext) } ?:
                file

        } else {
            file
        }
    }
}

fun <E> MutableList<E>.addOnce( item: E)
{
    if (!this.contains(item)) {
        add(item)
    }
}


fun Scene.addFxEssentialsCSS() {
    stylesheets.add("/uk/co/ixrerix/fxessentials/fxessentials.css")
}
