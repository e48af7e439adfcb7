package com.tencent.wehear.util.coroutine

/**
 * Runs [block] up to [times] times, until one run returns; the last failure is rethrown.
 * Cancellation is never retried.
 */
suspend fun <T> run2(times: Int, block: suspend () -> T): T {
    var attempt = 1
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
