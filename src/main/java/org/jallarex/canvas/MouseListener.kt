/*
 * Receives clicks; as a fun interface, a lambda can implement it.
 */
package org.jallarex.canvas

fun interface MouseListener {
    fun mouseClicked(e: ComposeMouseEvent)
}
