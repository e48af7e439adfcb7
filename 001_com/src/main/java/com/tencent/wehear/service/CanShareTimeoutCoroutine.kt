/*
 * Asks the login-scoped share check whether sharing is allowed. It gives up after ten seconds and
 * then returns false.
 */
package com.tencent.wehear.service

import app.central.AppLoggers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

suspend fun SelveViaService.canShareAfterPlayLimit(): Boolean {
    // Stays false unless the callback fires before the timeout.
    var result = false
    try {
        withTimeout(10000) {
            canShareWait { result = it }
        }
    } catch (e: TimeoutCancellationException) {
        AppLoggers.defaultLogger.e(TAG, "canShareAfterPlayLimit called out of time", e)
    }
    return result
}
