package com.tencent.wehear.core.helper

/**
 * [KeyedTaskRunner] for tasks of one result type: concurrent calls under the same key share the
 * running task's result. name only labels the cache.
 */
class KeyedTaskCache<T>(val name: String = "") {
    private val runner = KeyedTaskRunner()

    suspend fun execute(key: String, block: suspend () -> T): T = runner.run(key, block)

    suspend fun runKeyed(key: String, block: suspend () -> T): T = runner.run(key, block)
}
