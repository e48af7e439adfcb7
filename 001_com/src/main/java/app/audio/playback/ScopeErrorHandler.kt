/*
 * A coroutine exception handler, registered under whatever key the caller passes in, that logs
 * each uncaught exception as an error with a fixed tag and message and does nothing more.
 */
package app.audio.playback

import app.getLogger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ScopeErrorHandler(
    key: CoroutineExceptionHandler.Key,
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        getLogger2().error("AudioServiceConnection", "AudioServiceConnection ScopeError", exception)
    }
}
