// Example: a window with an AbsoluteCPContainer of three coloured boxes; its listeners print events.
package org.jallarex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import org.jallarex.component.CPComponent
import org.jallarex.component.absolute.AbsoluteCPContainer
import org.jallarex.component.absolute.Layout
import org.jallarex.geom.Rectangle2D

@OptIn(ExperimentalComposeUiApi::class)
fun main() {
    // The layout reads this list on each run, so a child gets bounds from it only once it has been
    // appended here.
    val added = mutableListOf<CPComponent>()
    // Child i goes along the diagonal, at (i + 1) fifths of the container's width and height.
    val container = AbsoluteCPContainer(Layout { c, w, h ->
        added.forEachIndexed { i, child -> c.setBounds(child, Rectangle2D.Double(w * (i + 1) / 5, h * (i + 1) / 5, 120.0, 60.0)) }
    })
    container.addMouseListener { println("click at ${it.position}") }
    container.addMouseMotionListener { println("move at ${it.position}") }
    // `CPInteractiveComponent` has no wheel method, so the wheel listener is added through
    // `handler`.
    container.handler.addMouseWheelListener { println("wheel at ${it.x},${it.y}: ${it.wheelRotation}") }
    for ((word, colour) in listOf("Red" to 0xFFC62828, "Green" to 0xFF2E7D32, "Blue" to 0xFF1565C0)) {
        // The child is appended before `addComponent`, so `added.last()` below is this child and
        // the layout already lists it.
        added += object : CPComponent {
            override val nativeComponent = @androidx.compose.runtime.Composable {
                // The 120 by 60 dp box matches the 120 by 60 bounds that the layout gives each
                // child.
                Box(Modifier.wrapContentSize(Alignment.TopStart).size(120.dp, 60.dp).background(Color(colour)), Alignment.Center) {
                    BasicText(word, style = TextStyle(Color.White))
                }
            }
        }
        container.addComponent(added.last())
    }
    // The container's content fills the window, and closing the window ends the application.
    application { Window(::exitApplication) { container.nativeComponent() } }
}
