/*
 * Places child components at absolute positions inside a Compose Layout and forwards pointer input
 * to registered listeners. The position and visibility of each child are kept in arrays that run
 * parallel to the children array. An external layout object fills those arrays through setBounds
 * and setVisible. It is called with the current width and height whenever a child is added or the
 * container is resized. The measure policy then reads the arrays to place each child. Scroll,
 * move, tap and transform gestures are converted into mouse-style events and delivered through
 * handler.
 */
package org.jallarex.component.absolute

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.mouse.MouseScrollEvent
import androidx.compose.ui.input.mouse.MouseScrollUnit
import androidx.compose.ui.input.mouse.mouseScrollFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerMoveFilter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import com.macrofocus.common.properties.SimpleArrayProperty
import org.jallarex.canvas.ComposeMouseEvent
import org.jallarex.canvas.MouseListener
import org.jallarex.canvas.MouseMotionListener
import org.jallarex.canvas.MouseWheelEvent
import org.jallarex.component.CPComponent
import org.jallarex.component.CPInteractiveComponent
import org.jallarex.component.InteractiveComponentListeners
import org.jallarex.compose.toState
import org.jallarex.geom.Rectangle2D

/**
 * Container that allows to place components at specific positions.
 */
class AbsoluteCPContainer(internal val layout: Layout) : CPInteractiveComponent {

    /**
     * Parallel to bounds and visible: entry i of each is the position and visibility of child i, so
     * the arrays must always be appended together and stay the same length.
     */
    protected val children = SimpleArrayProperty(emptyArray<CPComponent>())
    protected val bounds = SimpleArrayProperty(emptyArray<Rectangle2D>())
    protected val visible = SimpleArrayProperty(emptyArray<Boolean>())
    /**
     * Only onSizeChanged updates this, so layout calls made before the first size callback receive
     * a width and height of 0.0.
     */
    private var size: IntSize = IntSize(0, 0)

    val width: Double
        get() = size.width.toDouble()

    val height: Double
        get() = size.height.toDouble()

    /**
     * Holds the listener lists that the gesture modifiers below iterate over on every event.
     */
    val handler = InteractiveComponentListeners()

    /**
     * The children and visible arrays are read as state here. The bounds array is read directly
     * inside the placement block.
     */
    @ExperimentalComposeUiApi
    override val nativeComponent: @Composable () -> Unit = {
        val state by children.toState()
        val visible by visible.toState()
            Layout(
                content = { state.forEach {
                    println("Laying out $it")
                    it.nativeComponent()
                } },
                    modifier = Modifier.fillMaxSize()
                        .mouseScrollFilter { event: MouseScrollEvent, bounds: IntSize ->
                            val delta = event.delta
                            // Only line-based scroll deltas are forwarded, and any other delta
                            // unit is dropped. For example, a delta of 0.5 lines becomes a
                            // wheelRotation of 3.0, reported at the centre of the container.
                            if (delta is MouseScrollUnit.Line) {
                                handler.mouseWheelListeners.forEach { it.mouseWheelMoved(object : MouseWheelEvent {
                                    override val x: Int
                                        get() = bounds.width / 2
                                    override val y: Int
                                        get() = bounds.height / 2
                                    override val wheelRotation: Double
                                        get() = (delta.value * 6).toDouble()
                                }) }
                            }
                            // Returning false leaves the scroll event unconsumed by this filter.
                            false
                        }
                        .pointerMoveFilter(
                            onMove = {
                                handler.mouseMotionListeners.forEach { l -> l.mouseMoved(ComposeMouseEvent(it)) }
                                true }
                        )
                        .pointerInput(Unit) {
                            // Each tap position is wrapped in a ComposeMouseEvent and delivered as
                            // a click.
                            detectTapGestures(onTap = {
                                println("detectTapGestures $it")
                                handler.mouseListeners.forEach { l -> l.mouseClicked(ComposeMouseEvent(it)) }
                            })
                        }.pointerInput(Unit) {
                            // Multi-touch transforms reuse the wheel listeners, with the gesture
                            // centroid as the position and the rotation as wheelRotation. A 15
                            // degree twist yields 15.0. Pan and zoom are not passed on.
                            detectTransformGestures(panZoomLock = false) { centroid, pan, zoom, rotation ->
                                println("pointerInput: $zoom, $rotation")
                                handler.mouseWheelListeners.forEach { it.mouseWheelMoved( object : MouseWheelEvent {
                                    override val x: Int
                                        get() = centroid.x.toInt()
                                    override val y: Int
                                        get() = centroid.y.toInt()
                                    override val wheelRotation: Double
                                        get() = rotation.toDouble()
                                }) }
                            }
                        }
                        .onSizeChanged {
                            // The size is stored before layout is called so that width and height
                            // already return the new dimensions.
                            size = it
                            layout.layout(this, width, height)
                        },
                measurePolicy = MeasurePolicy { measurables, constraints ->
                    println("Laying out children...")
                    // Every child is measured with the container's own constraints, so its bounds
                    // width and height do not size it. Only bounds x and y are used.
                    val placeables: List<Placeable> =
                        measurables.map { measurable: Measurable -> measurable.measure(constraints) }
                    // The container always takes the maximum size its constraints allow.
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        // Children marked invisible are still measured, but they are skipped
                        // during placement.
                        placeables.forEachIndexed { index, placeable ->
                            if (!visible[index]) return@forEachIndexed
                            // Coordinates are truncated by toInt, so an x of 12.7 is placed at
                            // pixel 12.
                            bounds[index].let { bounds ->
                                placeable.place(bounds.x.toInt(), bounds.y.toInt())
                            }
                        }
                    }
                }
        )
    }

    /**
     * A component that is already present is ignored. A new child starts with zero bounds and is
     * visible until the layout call that follows assigns it a position.
     */
    fun addComponent(component: CPComponent) {
        if (!children.contains(component)) {
            children.append(component)
            bounds.append(Rectangle2D.Double(0.0, 0.0, 0.0, 0.0))
            visible.append(true)
            layout.layout(this, width, height)
        }
    }

    fun addComponent(component: CPComponent, layer: Int) {
        if (!children.contains(component)) {
            children.append(component)
            bounds.append(Rectangle2D.Double(0.0, 0.0, 0.0, 0.0))
            visible.append(true)
            layout.layout(this, width, height)
        }
    }

    /**
     * The child's index in children selects its entry in bounds, which relies on the arrays
     * staying parallel.
     */
    fun getBounds(child: CPComponent): Rectangle2D? {
        return bounds[children.indexOf(child)]
    }

    /**
     * This only stores the rectangle and does not call layout. The new position is applied when
     * placement next reads bounds.
     */
    fun setBounds(component: CPComponent, bounds: Rectangle2D) {
        this.bounds[children.indexOf(component)] = bounds
    }

    /**
     * Visibility is looked up by the same index as bounds, and placement checks it before
     * positioning the child.
     */
    fun setVisible(component: CPComponent, visible: Boolean) {
        this.visible[children.indexOf(component)] = visible
    }

    /**
     * Every listener registration and removal goes through handler, which the gesture modifiers
     * read.
     */
    override fun addMouseListener(l: MouseListener) {
        handler.addMouseListener(l)
    }

    override fun addMouseMotionListener(l: MouseMotionListener) {
        handler.addMouseMotionListener(l)
    }

    override fun removeMouseListener(l: MouseListener) {
        handler.removeMouseListener(l)
    }

    override fun removeMouseMotionListener(l: MouseMotionListener) {
        handler.removeMouseMotionListener(l)
    }
}
