/*
 * A read-only double rectangle whose data-class form compares equal field by field, as the tests'
 * `assertEquals` relies on.
 */
package org.jallarex.geom

interface Rectangle2D {
    /**
     * `kotlin.Double` is written in full because the nested class `Double` would otherwise shadow
     * it.
     */
    val x: kotlin.Double
    val y: kotlin.Double
    val width: kotlin.Double
    val height: kotlin.Double

    data class Double(
        override val x: kotlin.Double,
        override val y: kotlin.Double,
        override val width: kotlin.Double,
        override val height: kotlin.Double
    ) : Rectangle2D
}
