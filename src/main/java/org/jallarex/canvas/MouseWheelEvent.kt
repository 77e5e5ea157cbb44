/*
 * Wheel input: an integer position and a fractional rotation amount.
 */
package org.jallarex.canvas

interface MouseWheelEvent {
    val x: Int
    val y: Int
    val wheelRotation: Double
}
