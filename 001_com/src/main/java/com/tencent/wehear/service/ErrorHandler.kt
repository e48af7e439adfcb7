/*
 * Acts as the exception handler element for the service's coroutines, and logs each uncaught
 * coroutine exception under the service's default tag.
 */
package com.tencent.wehear.service

import app.central.AppLoggers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.activity.LogTagOwner.TagHelper

class ErrorHandler(private val service: MineService) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception is only logged here and is not rethrown.
        AppLoggers.getDefaultLogger().e(TagHelper.defaultTag(service), "mineCoroutineScopeError", exception)
    }
}
