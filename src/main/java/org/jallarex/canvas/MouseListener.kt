package org.jallarex.canvas

interface MouseListener {
    fun mouseClicked(e: ComposeMouseEvent)

    fun mouseEntered(e: ComposeMouseEvent)
}
