/*
 * Waits 100 ms, then sets the given visibility state to true.
 */
package app.member

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun ShowCardDelay(visible: MutableState<Boolean>) {
    delay(100)
    visible.value = true
}
