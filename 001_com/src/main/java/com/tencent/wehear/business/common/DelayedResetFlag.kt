/*
 * Suspends the caller and, if the Compose flag is true, sets it to false after one second; a false
 * flag returns at once.
 */
package com.tencent.wehear.business.common

import androidx.compose.runtime.MutableState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DelayedResetFlag(showState: MutableState<Boolean>) {
    if (showState.value) {
        withContext(Dispatchers.IO) {
            delay(TimeUnit.SECONDS.toMillis(1))
            showState.value = false
        }
    }
}
