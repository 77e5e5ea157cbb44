/*
 * Keeps one public mutable list per listener kind, and add and remove return the list's Boolean
 * result. Adding the same listener twice stores it twice. Remove drops only the first match and
 * returns false when the listener is absent. Wheel listeners can be added here but never removed.
 */
package org.jallarex.component

import org.jallarex.canvas.MouseListener
import org.jallarex.canvas.MouseMotionListener
import org.jallarex.canvas.MouseWheelListener

/**
 * Holds the listeners of an interactive component, in the order they were added.
 */
class InteractiveComponentListeners {
    val mouseListeners = mutableListOf<MouseListener>()
    val mouseMotionListeners = mutableListOf<MouseMotionListener>()
    val mouseWheelListeners = mutableListOf<MouseWheelListener>()

    fun addMouseListener(l: MouseListener) = mouseListeners.add(l)

    fun removeMouseListener(l: MouseListener) = mouseListeners.remove(l)

    fun addMouseMotionListener(l: MouseMotionListener) = mouseMotionListeners.add(l)

    fun removeMouseMotionListener(l: MouseMotionListener) = mouseMotionListeners.remove(l)

    fun addMouseWheelListener(l: MouseWheelListener) = mouseWheelListeners.add(l)
}
