package app.attribute

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * When installed in a context, uncaught coroutine exceptions are dropped and are neither logged
 * nor rethrown.
 */
private class SilentExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Exceptions are deliberately ignored.
    }
}

/** The handler a coroutine gets when its caller names none: it drops what escapes. */
val defaultExceptionHandler: CoroutineExceptionHandler = SilentExceptionHandler(CoroutineExceptionHandler)
