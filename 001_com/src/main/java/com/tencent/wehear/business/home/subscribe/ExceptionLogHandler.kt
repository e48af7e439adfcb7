/*
 * Coroutine exception handler for the download management screen: any uncaught exception that
 * reaches a coroutine carrying this element is logged as an error under the layout's TAG.
 */
package com.tencent.wehear.business.home.subscribe

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.central.AppLoggers

internal class ExceptionLogHandler(private val layout: DownloadManageLayout): AbstractCoroutineContextElement(
    CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(p1: CoroutineContext, p2: Throwable) {
        AppLoggers.defaultLogger.e(
            layout.TAG, "DownloadManageLayout", p2
        )
    }
}
