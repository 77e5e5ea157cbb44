package org.jallarex.canvas

import androidx.compose.ui.geometry.Offset

/**
 * A mouse event at the position of a Compose tap or move, in the component's own coordinates.
 */
data class ComposeMouseEvent(val position: Offset)
