/*
 * Sends the Facebook logging calls used by React Native to the app's file logger instead of
 * logcat. The level is fixed at DEBUG, and each severity method forwards to the matching
 * fileLogger method. wtf is folded into warn or error. A throwable is either passed through or
 * logged as a second text line.
 */
package com.tencent.wehear.reactnative

import android.util.Log
import com.facebook.common.logging.LoggingDelegate
import app.central.AppLoggers

internal object JSLoggingDelegate : LoggingDelegate {
    override fun getMinimumLoggingLevel(): Int = Log.DEBUG

    /**
     * Ignores the requested level, so getMinimumLoggingLevel stays at Log.DEBUG.
     */
    override fun setMinimumLoggingLevel(level: Int) {}

    /**
     * Returns false only for levels below DEBUG, such as VERBOSE (2); the v methods still write
     * when called directly.
     */
    override fun isLoggable(level: Int): Boolean {
        return level >= getMinimumLoggingLevel()
    }

    override fun v(tag: String, msg: String) {
        AppLoggers.fileLogger.v(tag, msg)
    }

    override fun d(tag: String, msg: String) {
        AppLoggers.fileLogger.d(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        AppLoggers.fileLogger.i(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        AppLoggers.fileLogger.w(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        AppLoggers.fileLogger.e(tag, msg)
    }

    /**
     * wtf without a throwable is written as a warning, not as an error.
     */
    override fun wtf(tag: String, msg: String) {
        AppLoggers.fileLogger.w(tag, msg)
    }

    /**
     * Only e and wtf pass the throwable on; here it becomes a second entry built from its
     * toString, so the stack trace is not written.
     */
    override fun v(tag: String, msg: String, tr: Throwable) {
        AppLoggers.fileLogger.v(tag, msg)
        AppLoggers.fileLogger.v(tag, "throwable:$tr")
    }

    override fun d(tag: String, msg: String, tr: Throwable) {
        AppLoggers.fileLogger.d(tag, msg)
        AppLoggers.fileLogger.d(tag, "throwable:$tr")
    }

    override fun i(tag: String, msg: String, tr: Throwable) {
        AppLoggers.fileLogger.i(tag, msg)
        AppLoggers.fileLogger.i(tag, "throwable:$tr")
    }

    override fun w(tag: String, msg: String, tr: Throwable) {
        AppLoggers.fileLogger.w(tag, msg)
        AppLoggers.fileLogger.w(tag, "throwable:$tr")
    }

    override fun e(tag: String, msg: String, tr: Throwable) {
        AppLoggers.fileLogger.e(tag, msg, tr)
    }

    override fun wtf(tag: String, msg: String, tr: Throwable) {
        AppLoggers.fileLogger.e(tag, msg, tr)
    }

    /**
     * The checks run from the highest level down, so Log.ASSERT (7) goes to e, and anything below
     * DEBUG, such as VERBOSE (2), falls through to v.
     */
    override fun log(priority: Int, tag: String, msg: String) {
        when {
            priority >= Log.ERROR -> AppLoggers.fileLogger.e(tag, msg)
            priority >= Log.WARN -> AppLoggers.fileLogger.w(tag, msg)
            priority >= Log.INFO -> AppLoggers.fileLogger.i(tag, msg)
            priority >= Log.DEBUG -> AppLoggers.fileLogger.d(tag, msg)
            else -> AppLoggers.fileLogger.v(tag, msg)
        }
    }
}
