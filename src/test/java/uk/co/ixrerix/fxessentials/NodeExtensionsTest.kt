/*
 * Tests the library's node, control, menu item and TabPane extensions. Each test builds controls
 * on the JavaFX thread through onFx and shows them with show, so that skins, layout and the
 * library stylesheet are present. Tests involving focus wait with eventually, because focus only
 * arrives after a later pulse.
 */
package uk.co.ixrerix.fxessentials

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import javafx.beans.property.SimpleBooleanProperty
import javafx.collections.FXCollections
import javafx.geometry.Orientation
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.control.CheckMenuItem
import javafx.scene.control.Label
import javafx.scene.control.ListView
import javafx.scene.control.MenuItem
import javafx.scene.control.RadioMenuItem
import javafx.scene.control.ScrollBar
import javafx.scene.control.ScrollPane
import javafx.scene.control.Tab
import javafx.scene.control.TabPane
import javafx.scene.control.TextField
import javafx.scene.control.ToggleButton
import javafx.scene.layout.HBox
import javafx.scene.layout.Pane
import javafx.scene.layout.StackPane
import javafx.scene.layout.VBox
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class NodeExtensionsTest {

    @Test
    fun `deferred actions run once when the scene, skin or focus arrives, and at once when it is there`() {
        // There is one counter each for scene, skin and focus. The first round adds 1 and the
        // second adds 10, so [11, 11, 11] means every action in both rounds ran exactly once.
        val counts = IntArray(3)
        val field = onFx {
            TextField().apply {
                whenSceneSet { counts[0]++ }
                whenSkinSet { counts[1]++ }
                whenFocusSet { counts[2]++ }
            }
        }
        // Before the field is in a shown scene, none of the three first-round actions has run.
        assertEquals("[0, 0, 0]", counts.contentToString())
        val stage = onFx { show(VBox(field)) }
        eventually { field.isFocused }
        onFx {
            // Moving the field into a fresh Scene on the same stage happens before the second
            // round is registered; the final count still allows only one run per action.
            stage.scene = Scene(VBox(field))
            field.whenSceneSet { counts[0] += 10 }
            field.whenSkinSet { counts[1] += 10 }
            field.whenFocusSet { counts[2] += 10 }
        }
        eventually { field.isFocused }
        assertEquals("[11, 11, 11]", counts.contentToString())
    }

    @Test
    fun `requestFocusSoon and requestFocusLater focus a node once it is in a shown scene`() {
        // first comes before soon in the VBox, so soon ending up focused shows that the request
        // worked rather than default traversal.
        val (first, soon, later) = onFx { Triple(Button(), Button(), Button()) }
        onFx {
            soon.requestFocusSoon()
            show(VBox(first, soon))
        }
        eventually { soon.isFocused }
        onFx {
            // later asks for focus before it has a parent, and it is not focused right after being
            // added, so the request is met only on a later pulse.
            later.requestFocusLater()
            (soon.parent as VBox).children.add(later)
            assertFalse(later.isFocused)
        }
        eventually { later.isFocused }
    }

    @Test
    fun `fireTabToFocusNext moves focus to the next field`() = onFx {
        val (first, second) = TextField() to TextField()
        show(VBox(first, second))
        // The check uses the scene's focus owner, which is set at once on the same thread.
        first.fireTabToFocusNext()
        assertSame(second, second.scene.focusOwner)
    }

    @Test
    fun `dumpAncestors prints the node, then each parent up to the root`() = onFx {
        val label = Label("x")
        val box = VBox(label)
        val root = StackPane(box)
        show(root)
        val out = ByteArrayOutputStream()
        val console = System.out
        // System.out is replaced with an autoflushing stream to capture what dumpAncestors prints;
        // the finally block restores the console even if the call throws.
        System.setOut(PrintStream(out, true))
        try {
            label.dumpAncestors()
        } finally {
            System.setOut(console)
        }
        // The printed output ends with a line separator, so lines() yields a trailing empty string
        // that dropLast(1) removes; the rest must be label, box and root in that order.
        assertEquals(listOf(label, box, root).map { it.toString() }, out.toString().lines().dropLast(1))
    }

    @Test
    fun `findScrollbar finds a scroll bar of the orientation asked, or null`() = onFx {
        val listView = ListView(FXCollections.observableList((1..100).map { "$it" }))
        // The 1000-high Pane overflows the ScrollPane, and the 100 rows overflow the ListView, so
        // both need a vertical bar.
        val scrollPane = ScrollPane(Pane().apply { setPrefSize(50.0, 1000.0) })
        val horizontal = ScrollBar()
        // layout() runs before the lookups so that the skins have created their scroll bars.
        show(VBox(listView, scrollPane, VBox(horizontal))).scene.root.layout()
        for (node in listOf(listView, scrollPane)) {
            assertEquals(Orientation.VERTICAL, node.findScrollbar(Orientation.VERTICAL)?.orientation)
        }
        // The lone horizontal ScrollBar's parent finds it for HORIZONTAL and gives null for
        // VERTICAL, so the orientation filters the result.
        assertSame(horizontal, horizontal.parent.findScrollbar(Orientation.HORIZONTAL))
        assertNull(horizontal.parent.findScrollbar(Orientation.VERTICAL))
    }

    @Test
    fun `selectedWith binds selection both ways and disableIf binds disable`() = onFx {
        val selected = SimpleBooleanProperty(true)
        val button = ToggleButton().selectedWith(selected)
        val check = CheckMenuItem().selectedWith(selected)
        val radio = RadioMenuItem().selectedWith(selected)
        assertTrue(button.isSelected && check.isSelected && radio.isSelected)
        // Changing only the button also clears the shared property and both menu items, so the
        // binding works in both directions.
        button.isSelected = false
        assertFalse(selected.value || check.isSelected || radio.isSelected)

        val disabled = SimpleBooleanProperty(false)
        val node = Button().disableIf(disabled)
        val item = MenuItem().disableIf(disabled)
        assertFalse(node.isDisable || item.isDisable)
        disabled.value = true
        assertTrue(node.isDisable && item.isDisable)
    }

    @Test
    fun `grow spacers push the next node to the far edge`() = onFx {
        val (right, bottom) = Button("right") to Button("bottom")
        val hBox = HBox(Button("left"), createHGrow(), right)
        val vBox = VBox(Button("top"), createVGrow(), bottom)
        // Both boxes fill a 300 by 200 StackPane. The far edges landing at 300 and 200 show that
        // the spacers took all the spare room. The null hGrow and vGrow show that the neighbours'
        // grow was left unset.
        show(StackPane(hBox, vBox), 300.0, 200.0).scene.root.layout()
        assertEquals(300.0, right.layoutX + right.width)
        assertEquals(200.0, bottom.layoutY + bottom.height)
        assertNull(right.hGrow)
        assertNull(bottom.vGrow)
    }

    @Test
    fun `hideTabs with the library's stylesheet hides the tab headers, and the class stands once`() = onFx {
        val content = StackPane()
        val tabPane = TabPane(Tab("a", content), Tab("b", StackPane()))
        tabPane.hideTabs = true
        // Setting the flag a second time must not add the style class again.
        tabPane.hideTabs = true
        assertEquals(1, tabPane.styleClass.count { it == "hideTabs" })
        show(tabPane).scene.root.layout()
        // With tabs hidden, the content fills the pane's full height. After turning the flag off,
        // applyCss and layout are run so the header takes space again and the content gets
        // shorter.
        assertEquals(tabPane.height, content.height)
        tabPane.hideTabs = false
        tabPane.applyCss()
        tabPane.layout()
        assertTrue(content.height < tabPane.height)
    }

    @Test
    fun `contentVisibleWhenSelected shows only the selected tab's content`() = onFx {
        // The third tab is created but not added yet, to check that tabs added later also follow
        // the visibility rule.
        val tabs = (1..3).map { Tab("$it", Label("$it")) }
        val tabPane = TabPane(tabs[0], tabs[1])
        show(tabPane)
        tabPane.contentVisibleWhenSelected()
        val visible = { tabPane.tabs.map { it.content.isVisible } }
        assertEquals(listOf(true, false), visible())
        tabPane.selectionModel.select(1)
        assertEquals(listOf(false, true), visible())
        tabPane.tabs.add(tabs[2])
        assertEquals(listOf(false, true, false), visible())
    }

    @Test
    fun `mimicTreeVisibleProperty follows an ancestor being hidden and shown`() = onFx {
        val label = Label("x")
        val box = VBox(label)
        show(StackPane(box))
        // The property follows box, an ancestor, rather than the label's own visibility;
        // mimicIsTreeVisible must agree with it as a one-off check.
        val treeVisible = label.mimicTreeVisibleProperty()
        assertTrue(treeVisible.value)
        box.isVisible = false
        assertFalse(treeVisible.value || label.mimicIsTreeVisible())
        box.isVisible = true
        assertTrue(treeVisible.value)
    }
}
