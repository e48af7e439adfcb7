/*
 * If the flag is true, waits one second on the IO dispatcher, then sets it false; a false flag
 * returns at once.
 */
package app.album2

import androidx.compose.runtime.MutableState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun albumRelatedBookEffect(visibleState: MutableState<Boolean>) {
    if (visibleState.value) {
        withContext(Dispatchers.IO) {
            delay(TimeUnit.SECONDS.toMillis(1))
            visibleState.value = false
        }
    }
}
