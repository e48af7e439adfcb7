/*
 * Forwards QMUI library logging to the app's default logger at matching levels. The vararg obj
 * arguments are not used, so messages are passed on as given.
 */
package app.starter

import app.central.AppLoggers
import com.qmuiteam.qmui.QMUILog

class LogAdapter : QMUILog.QMUILogDelegate {
    override fun d(tag: String, msg: String, vararg obj: Any?) {
        AppLoggers.defaultLogger.d(tag, msg)
    }

    override fun e(tag: String, msg: String, vararg obj: Any?) {
        AppLoggers.defaultLogger.e(tag, msg)
    }

    override fun i(tag: String, msg: String, vararg obj: Any?) {
        AppLoggers.defaultLogger.i(tag, msg)
    }

    /**
     * A null format becomes an empty message, and the throwable goes to the error log.
     */
    override fun printErrStackTrace(tag: String, tr: Throwable?, format: String?, vararg obj: Any?) {
        AppLoggers.defaultLogger.e(tag, format ?: "", tr)
    }

    override fun w(tag: String, msg: String, vararg obj: Any?) {
        AppLoggers.defaultLogger.w(tag, msg)
    }
}
