/*
 * Wraps an earlier uncaught-exception handler. It skips finalizer watchdog timeouts, then clears
 * the token source and asks the permission gate to request permission. For non-test crashes it
 * also drops the latest visit record, and finally it forwards to the wrapped handler if there is
 * one.
 */
package app.starter

import app.central.PermissionGate
import app.central.TokenSource
import app.storage.migration.AppUsageStorage
import com.tencent.wehear.module.starter.WeHearTestCrashException
import org.koin.core.context.GlobalContext
import java.util.concurrent.TimeoutException

/**
 * 自定义 UncaughtExceptionHandler：崩溃时先做清理，再转交原始 handler
 */
class CrashReportingHandler(
    private val delegate: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // 忽略 FinalizerWatchdogDaemon 超时
        if (thread.name == "FinalizerWatchdogDaemon" &&
            throwable is TimeoutException) {
            // Returning here also skips the wrapped handler, so these timeouts never reach it.
            return
        }

        // 清理 token
        val tokenSource: TokenSource = GlobalContext.get().get()
        tokenSource.clear()

        val permGate: PermissionGate = GlobalContext.get().get()
        permGate.requestPermission()

        // 对正常崩溃：清理最新浏览记录
        if (throwable !is WeHearTestCrashException) {
            // Test crashes keep the latest visit record.
            AppUsageStorage.setLatestVisitRecord(null)
        }

        // 转发给原始 handler
        delegate?.uncaughtException(thread, throwable)
    }
}
