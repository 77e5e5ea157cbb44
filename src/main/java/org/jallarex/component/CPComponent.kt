/*
 * Gives each child its drawing as a composable lambda that a container invokes.
 */
package org.jallarex.component

import androidx.compose.runtime.Composable

/**
 * A component that a container can hold and show through its native Compose content.
 */
interface CPComponent {
    val nativeComponent: @Composable () -> Unit
}
