/*
 * Extension helpers for JavaFX nodes, controls and menu items. The deferred helpers run a callback
 * at once if the scene, focus or skin is already present. Otherwise they wait with a one-shot
 * invalidation listener, and the focus-request helpers build on the scene variant. The binding
 * helpers return the receiver so calls can be chained. The visibility helpers walk the parent
 * chain, and the tab helper keeps only the selected tab's content visible.
 */
package uk.co.ixrerix.fxessentials

import javafx.application.Platform
import javafx.beans.InvalidationListener
import javafx.beans.Observable
import javafx.beans.property.BooleanProperty
import javafx.beans.property.Property
import javafx.beans.property.SimpleBooleanProperty
import javafx.beans.value.ChangeListener
import javafx.beans.value.ObservableValue
import javafx.geometry.Orientation
import javafx.scene.Node
import javafx.scene.control.CheckMenuItem
import javafx.scene.control.MenuItem
import javafx.scene.control.RadioMenuItem
import javafx.scene.control.ScrollBar
import javafx.scene.control.Skinnable
import javafx.scene.control.TabPane
import javafx.scene.control.ToggleButton
import javafx.scene.input.KeyCode
import javafx.scene.input.KeyEvent
import javafx.scene.layout.HBox
import javafx.scene.layout.Pane
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox

/**
 * Runs action once. If there is no scene yet, the listener waits for the first invalidation with a
 * non-null scene and removes itself before running action, so later scene changes never run it
 * again.
 */
fun Node.whenSceneSet(action: () -> Unit) {
    if (scene == null) {
        sceneProperty().addListener(object : InvalidationListener {
            override fun invalidated(observable: Observable?) {
                if (scene != null) {
                    sceneProperty().removeListener(this)
                    action()
                }
            }
        })
    } else {
        action()
    }
}

fun Node.whenFocusSet(action: () -> Unit) {
    if (isFocused) {
        action()
    } else {
        focusedProperty().addListener(object : InvalidationListener {
            override fun invalidated(observable: Observable?) {
                if (isFocused) {
                    focusedProperty().removeListener(this)
                    action()
                }
            }
        })
    }
}

fun Skinnable.whenSkinSet(action: () -> Unit) {
    if (this.skin == null) {
        this.skinProperty().addListener(object : InvalidationListener {
            override fun invalidated(observable: Observable?) {
                if (this@whenSkinSet.skin != null) {
                    this@whenSkinSet.skinProperty().removeListener(this)
                    action()
                }
            }
        })
    } else {
        action()
    }
}

fun Node.requestFocusSoon() {
    whenSceneSet {
        requestFocus()
    }
}

/**
 * Unlike requestFocusSoon, the request is queued with Platform.runLater, so it runs after the code
 * handling the current event has finished.
 */
fun Node.requestFocusLater() {
    whenSceneSet {
        Platform.runLater {
            requestFocus()
        }
    }
}

fun Node.fireTabToFocusNext() {
    requestFocus()
    // A plain Tab press, with no Shift or other modifier flags set.
    this.fireEvent(KeyEvent(null, null, KeyEvent.KEY_PRESSED, "", "\t", KeyCode.TAB, false, false, false, false))
}

fun Node.dumpAncestors() {
    var node: Node? = this
    while (node != null) {
        println(node)
        node = node.parent
    }
}

fun Node.findScrollbar(orientation: Orientation): ScrollBar? {
    // Scroll bars are found by their CSS class. The first one with the given orientation is
    // returned, or null if none exists yet.
    for (n in lookupAll(".scroll-bar")) {
        if (n is ScrollBar && n.orientation == orientation) return n
    }
    return null
}

fun ToggleButton.selectedWith(prop: Property<Boolean>): ToggleButton {
    this.selectedProperty().bindBidirectional(prop)
    return this
}

fun CheckMenuItem.selectedWith(prop: Property<Boolean>): CheckMenuItem {
    this.selectedProperty().bindBidirectional(prop)
    return this
}

fun RadioMenuItem.selectedWith(prop: Property<Boolean>): RadioMenuItem {
    this.selectedProperty().bindBidirectional(prop)
    return this
}

fun <T : Node> T.disableIf(ov: ObservableValue<Boolean>): T {
    disableProperty().bind(ov)
    return this
}

/**
 * This is a separate overload because MenuItem is not a Node. Both overloads bind one way, so the
 * disable state follows ov only.
 */
fun <T : MenuItem> T.disableIf(ov: ObservableValue<Boolean>): T {
    disableProperty().bind(ov)
    return this
}

/**
 * Stored as an HBox constraint on the node, so it only has an effect while the parent is an HBox.
 * vGrow works the same way for VBox.
 */
var Node.hGrow: Priority?
    get() = HBox.getHgrow(this)
    set(v) = HBox.setHgrow(this, v)

var Node.vGrow: Priority?
    get() = VBox.getVgrow(this)
    set(v) = VBox.setVgrow(this, v)

/**
 * An empty pane whose grow priority lets it take up free space, pushing its siblings apart.
 */
fun createHGrow(priority: Priority = Priority.ALWAYS): Pane {
    return Pane().apply {
        hGrow = priority
    }
}

fun createVGrow(priority: Priority = Priority.ALWAYS): Pane {
    return Pane().apply {
        vGrow = priority
    }
}

var TabPane.hideTabs: Boolean
    get() = styleClass.contains("hideTabs")
    set(v) {
        if (v) {
            // addOnce keeps a single copy of the class, so one remove clears it.
            styleClass.addOnce("hideTabs")
        } else {
            styleClass.remove("hideTabs")
        }
    }

/**
 * Content visibility is set up front, redone for all tabs whenever the tab list changes, and
 * swapped when the selection changes. Only the tab-list listener is returned, so only that one can
 * be removed.
 */
fun TabPane.contentVisibleWhenSelected(): InvalidationListener {

    for (tab in tabs) {
        tab.content.isVisible = tab.isSelected
    }

    val listener = InvalidationListener {
        for (tab in tabs) {
            tab.content.isVisible = tab.isSelected
        }
    }

    tabs.addListener(listener)
    selectionModel.selectedItemProperty().addListener { _, oldValue, newValue ->
        oldValue?.content?.isVisible = false
        newValue?.content?.isVisible = true
    }

    return listener
}

/**
 * Returns true only if this Node and all of its ancestors are visible.
 */
fun Node.mimicIsTreeVisible(): Boolean {
    var node: Node? = this
    while (node != null) {
        if (!node.isVisible) return false
        node = node.parent
    }
    return true
}

fun Node.mimicTreeVisibleProperty(): BooleanProperty {
    val result = SimpleBooleanProperty(mimicIsTreeVisible())

    // Any change recomputes the whole chain rather than trusting the new value.
    val changeListener = ChangeListener<Boolean> { _, _, _ ->
        result.value = mimicIsTreeVisible()
    }

    fun listenToAncestors(node: Node) {
        node.visibleProperty().addListener(changeListener)
        node.parent?.let { listenToAncestors(it) }
    }

    // Listeners are attached to this node and to the ancestors it has when it is first placed in a
    // scene.
    whenSceneSet {
        listenToAncestors(this)
    }
    return result
}
