/*
 * Called with the container's current size, usually to set child bounds.
 */
package org.jallarex.component.absolute

/**
 * Sets the bounds of the container's children for the given container size.
 */
fun interface Layout {
    fun layout(container: AbsoluteCPContainer, width: Double, height: Double)
}
