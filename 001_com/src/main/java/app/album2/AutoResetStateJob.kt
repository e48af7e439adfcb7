/*
 * Sets the given visible flag back to false after a one-second delay; a flag that is already false
 * is left unchanged.
 */
package app.album2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

private suspend fun autoResetStateJob(
    visibleState: MutableState<Boolean>
) {
    if (visibleState.value) {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            delay(TimeUnit.SECONDS.toMillis(1))
            visibleState.value = false
        }
    }
}
