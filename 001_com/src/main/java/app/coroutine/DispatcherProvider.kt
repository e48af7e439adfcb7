/*
 * Contract for supplying the main-thread and IO coroutine dispatchers to callers.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    val mainDispatcher: CoroutineDispatcher
    val ioDispatcher: CoroutineDispatcher
}
