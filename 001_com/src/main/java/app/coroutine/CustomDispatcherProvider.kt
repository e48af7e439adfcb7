/*
 * Supplies a DispatcherProvider whose IO and main dispatchers are the ones passed to the
 * constructor, returned unchanged on every read.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineDispatcher

class CustomDispatcherProvider(private val io: CoroutineDispatcher,
                               compute: CoroutineDispatcher,
                               private val main: CoroutineDispatcher): DispatcherProvider {
    override val ioDispatcher: CoroutineDispatcher
        get() = io
    override val mainDispatcher: CoroutineDispatcher
        get() = main
}
