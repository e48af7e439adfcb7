package com.tencent.wehear.foundation.coroutine

/**
 * Runs block, and runs it again up to times more while it throws; the last failure is rethrown.
 * Cancellation is never retried.
 */
suspend fun <T> retry(times: Int, block: suspend () -> T): T {
    var attempt = 0
    while (true) {
        try {
            return block()
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (attempt >= times) throw e
            attempt++
        }
    }
}
