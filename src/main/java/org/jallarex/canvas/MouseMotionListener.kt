/*
 * Receives pointer moves; as a fun interface, a lambda can implement it.
 */
package org.jallarex.canvas

fun interface MouseMotionListener {
    fun mouseMoved(e: ComposeMouseEvent)
}
