/*
 * Exposes a `SimpleArrayProperty` as Compose `State`. `remember` keeps one `MutableState` per
 * property. The effect registers a listener that copies each new array into that state, and
 * removes it when the property changes or the call leaves composition.
 */
package org.jallarex.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.macrofocus.common.properties.SimpleArrayProperty

/**
 * The property's value as Compose state, kept up to date while in the composition.
 */
@Composable
fun <T> SimpleArrayProperty<T>.toState(): State<Array<T>> {
    val state = remember(this) { mutableStateOf(value) }
    DisposableEffect(this) {
        val listener = { state.value = value }
        addListener(listener)
        // Called once at registration, so a value set between `remember` and the effect is not
        // missed.
        listener()
        onDispose { removeListener(listener) }
    }
    return state
}
