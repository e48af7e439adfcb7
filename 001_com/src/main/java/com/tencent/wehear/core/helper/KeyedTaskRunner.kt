package com.tencent.wehear.core.helper

import kotlinx.coroutines.CompletableDeferred

/**
 * Runs at most one task per key. A call made while a task under the same key is still running
 * does not start another one: it waits for the running task and returns its result (or throws
 * its error). Keys are released as soon as their task ends, so a later call runs afresh.
 */
class KeyedTaskRunner {
    private val running = HashMap<String, CompletableDeferred<Any?>>()

    /** [run] under the name the sync services use. */
    suspend fun <T> runExclusive(key: String, block: suspend () -> T): T = run(key, block)

    @Suppress("UNCHECKED_CAST")
    suspend fun <T> run(key: String, block: suspend () -> T): T {
        val own = CompletableDeferred<Any?>()
        val current = synchronized(running) {
            running.getOrPut(key) { own }
        }
        if (current !== own) {
            return current.await() as T
        }
        try {
            val result = block()
            own.complete(result)
            return result
        } catch (e: Throwable) {
            own.completeExceptionally(e)
            throw e
        } finally {
            synchronized(running) {
                if (running[key] === own) {
                    running.remove(key)
                }
            }
        }
    }
}
