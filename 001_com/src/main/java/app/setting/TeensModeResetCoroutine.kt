/*
 * If loading is set, waits two seconds and then clears it; otherwise it returns at once.
 */
package app.setting

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun TeensModeResetCoroutine(loading: MutableState<Boolean>) {
    if (loading.value) {
        delay(2000)
        loading.value = false
    }
}
