/*
 * Runs `AbsoluteCPContainer` in a 300 by 100 desktop Compose test, inside a box whose width comes
 * from mutable state. The layout records every size it receives and sets bounds for the children
 * tracked in `kids`. A recorder and a wheel list collect what the listeners receive. The tests
 * cover placement, re-layout on resize, clicks, moves, line-only wheel input, two-finger rotation,
 * hiding and listener removal.
 */
package org.jallarex.component.absolute

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.*
import androidx.compose.ui.unit.dp
import org.jallarex.canvas.ComposeMouseEvent
import org.jallarex.canvas.MouseListener
import org.jallarex.component.CPComponent
import org.jallarex.geom.Rectangle2D
import org.junit.Assert.*
import org.junit.Test
import java.awt.event.MouseWheelEvent
import javax.swing.JPanel
import kotlin.math.cos
import kotlin.math.sin

@OptIn(ExperimentalComposeUiApi::class, ExperimentalTestApi::class, InternalComposeUiApi::class)
class AbsoluteCPContainerTest {
    class Child(name: String) : CPComponent {
        override val nativeComponent = @Composable { Box(Modifier.size(10.dp).testTag(name)) }
    }

    class Recorder(val events: MutableList<String> = mutableListOf()) : MouseListener {
        override fun mouseClicked(e: ComposeMouseEvent) { events += "click ${e.position}" }
    }

    /**
     * A linked set keeps insertion order and ignores a repeated child, so each child's index in
     * the layout stays fixed.
     */
    private val kids = linkedSetOf<CPComponent>()
    private val sizes = mutableListOf<Pair<Double, Double>>()
    // Child i goes to (w / 4 + 30 i, h / 2).
    private val container = AbsoluteCPContainer(Layout { c, w, h ->
        sizes += w to h
        // With a 200 by 100 size, child 0 goes to (50, 50) and child 1 to (50 + 30, 50) = (80,
        // 50).
        kids.forEachIndexed { i, k -> c.setBounds(k, Rectangle2D.Double(w / 4 + 30 * i, h / 2, 10.0, 10.0)) }
    })
    /**
     * Registered at construction, so every test starts with this recorder attached.
     */
    private val recorder = Recorder().also { container.addMouseListener(it) }
    /**
     * Each wheel event is stored as "x,y rotation".
     */
    private val wheel = mutableListOf<String>().also { w -> container.handler.addMouseWheelListener { w += "${it.x},${it.y} ${it.wheelRotation}" } }

    private fun add(child: Child) = child.also { kids += it; container.addComponent(it) }

    private val width = mutableStateOf(200.dp)

    private fun test(block: DesktopComposeUiTest.() -> Unit) = runDesktopComposeUiTest(300, 100) {
        // The box ties the container's size to `width.value`, so changing it gives the layout a
        // new size.
        setContent { Box(Modifier.size(width.value, 100.dp)) { container.nativeComponent() } }
        block()
    }

    @Test
    fun placesEachChildOnceAtItsBounds() = test {
        val a = add(Child("a"))
        // Adding `a` again at index 1 must not show it twice, as the count of 1 below checks.
        container.addComponent(a, 1)
        // `b` is the second entry in `kids`, so the layout puts it at x = 50 + 30 = 80.
        val b = Child("b").also { kids += it; container.addComponent(it, 2) }
        onAllNodesWithTag("a").assertCountEquals(1)
        onNodeWithTag("a").assertPositionInRootIsEqualTo(50.dp, 50.dp)
        onNodeWithTag("b").assertPositionInRootIsEqualTo(80.dp, 50.dp)
        assertEquals(Rectangle2D.Double(80.0, 50.0, 10.0, 10.0), container.getBounds(b))
    }

    @Test
    fun layoutRunsWithEachNewSize() = add(Child("a")).let {
        test {
            onNodeWithTag("a").assertPositionInRootIsEqualTo(50.dp, 50.dp)
            width.value = 100.dp
            // The new width gives x = 100 / 4 = 25.
            onNodeWithTag("a").assertPositionInRootIsEqualTo(25.dp, 50.dp)
            // The test expects a first layout run at 0 by 0 before the measured sizes 200 by 100
            // and then 100 by 100.
            assertEquals(listOf(0.0 to 0.0, 200.0 to 100.0, 100.0 to 100.0), sizes)
        }
    }

    @Test
    fun clickReachesMouseListeners() = test {
        onRoot().performTouchInput { click(Offset(30f, 40f)) }
        // The click is expected to arrive at the same offset it was sent at in the root.
        assertEquals(listOf("click ${Offset(30f, 40f)}"), recorder.events)
    }

    @Test
    fun moveReachesMotionListeners() = test {
        container.addMouseMotionListener { recorder.events += "move ${it.position}" }
        onRoot().performMouseInput { moveTo(Offset(40f, 50f)); moveTo(Offset(50f, 60f)) }
        // Only the last entry is checked, since the first `moveTo` may also produce move events.
        assertEquals("move ${Offset(50f, 60f)}", recorder.events.last())
    }

    @Test
    fun onlyLineScrollReachesWheelListeners() = test {
        // A line scroll of 1.5 is expected to arrive as the single entry "100,50 9.0", where
        // 100,50 is the middle of the 200 by 100 box.
        onRoot().performMouseInput { scroll(1.5f) }
        // An AWT block-scroll event, with scroll amount 1 and wheel rotation 1, attached as the
        // native event. The assertion expects it to add no wheel entry.
        val page = MouseWheelEvent(JPanel(), 0, 0, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_BLOCK_SCROLL, 1, 1)
        // `sendPointerEvent` is internal Compose API, hence the `InternalComposeUiApi` opt-in;
        // `runOnIdle` sends it on the UI thread.
        runOnIdle { scene.sendPointerEvent(PointerEventType.Scroll, Offset(5f, 5f), Offset(0f, 1f), nativeEvent = page) }
        // Lets the scroll event be processed before the assertion reads `wheel`.
        waitForIdle()
        assertEquals(listOf("100,50 9.0"), wheel)
    }

    @Test
    fun twoFingerRotationReachesWheelListeners() = test {
        onRoot().performTouchInput {
            down(0, Offset(70f, 50f))
            down(1, Offset(130f, 50f))
            // Both fingers stay 30 from (100, 50) on opposite sides, so their gap stays 60 while
            // the angle grows by 0.08 rad per step, up to 0.8 rad. They start at angle 0, that is
            // at (70, 50) and (130, 50).
            for (step in 1..10) {
                val d = Offset(30 * cos(step * 0.08f), 30 * sin(step * 0.08f))
                moveTo(0, Offset(100f, 50f) - d)
                moveTo(1, Offset(100f, 50f) + d)
            }
            up(0)
            up(1)
        }
        // Every entry must have x = 100 and a rotation above 2; the message shows the entries if
        // the assertion fails.
        assertTrue(wheel.toString(), wheel.isNotEmpty() && wheel.all { it.startsWith("100,") && it.split(" ")[1].toDouble() > 2 })
    }

    @Test
    fun hiddenChildIsNotDrawnUntilShownAgain() = test {
        val a = add(Child("a"))
        container.setVisible(a, false)
        // The node still exists in the semantics tree but must not be placed while hidden.
        assertFalse(onNodeWithTag("a").fetchSemanticsNode().layoutInfo.isPlaced)
        container.setVisible(a, true)
        onNodeWithTag("a").assertPositionInRootIsEqualTo(50.dp, 50.dp)
    }

    @Test
    fun removedMouseListenerIsNoLongerCalled() = test {
        val other = Recorder().also { container.addMouseListener(it) }
        container.removeMouseListener(recorder)
        onRoot().performTouchInput { click(Offset(30f, 40f)) }
        // Comparing pairs checks in one assertion that the removed recorder got nothing and the
        // other got exactly one click.
        assertEquals(listOf<String>() to 1, recorder.events to other.events.size)
    }
}
