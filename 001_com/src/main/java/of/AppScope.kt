/*
 * Provides one app-wide coroutine scope on the main dispatcher, with a supervisor job and a
 * handler that logs errors; every accessor below returns that same scope.
 */
package of

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.central.AppLoggers

/**
 * 全局协程作用域, 运行在主线程, 未捕获的异常写入日志
 * */
object AppScope : CoroutineScope {
    private class AppScopeExceptionHandler(
        key: CoroutineContext.Key<*>
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AppLoggers.defaultLogger.e(
                "AppScope",
                "appScopeError",
                exception
            )
        }
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so the scope treats it as its handler
     * for uncaught failures of launched children.
     */
    val exceptionHandler: CoroutineExceptionHandler = AppScopeExceptionHandler(CoroutineExceptionHandler)
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + exceptionHandler)

    val scope: CoroutineScope get() = appScope

    fun get(): CoroutineScope = appScope

    fun scope(): CoroutineScope = appScope

    /** The app-wide scope, for work that outlives any page. */
    fun global(): CoroutineScope = appScope

    override val coroutineContext: CoroutineContext get() = appScope.coroutineContext
}
