/*
 * A leveled logging interface with six abstract calls (e, i, d, w, v and wtf) and many default
 * methods that route other names and signatures onto them.
 */
package app.central

import android.util.Log

interface Logger2 {

    /**
     * Only e takes a throwable directly; i and w receive it folded into the message by withStack.
     */
    fun e(tag: String, message: String, throwable: Throwable? = null)

    fun i(tag: String, message: String)
    fun d(tag: String, message: String)
    fun w(tag: String, message: String)
    fun v(tag: String, message: String)
    fun wtf(message: String)

    // The calls above in the other forms and names callers use. A throwable given to a level that
    // takes none is written as its stack trace on the lines after the message.
    fun i(tag: String, message: String, throwable: Throwable?) = i(tag, withStack(message, throwable))
    fun w(tag: String, message: String, throwable: Throwable?) = w(tag, withStack(message, throwable))
    /**
     * error, logThrowable, logError and errorLog all pass the throwable through to e unchanged.
     */
    fun error(tag: String, message: String, throwable: Throwable? = null) = e(tag, message, throwable)
    /**
     * info and log default the throwable to null and reach the three-argument i, which then calls
     * the two-argument i.
     */
    fun info(tag: String, message: String, throwable: Throwable? = null) = i(tag, message, throwable)
    fun debug(tag: String, message: String) = d(tag, message)
    fun warn(tag: String, message: String, throwable: Throwable? = null) = w(tag, message, throwable)
    fun verbose(tag: String, message: String) = v(tag, message)
    fun logThrowable(tag: String, message: String, throwable: Throwable?) = e(tag, message, throwable)
    fun logError(tag: String, message: String, throwable: Throwable?) = e(tag, message, throwable)
    fun errorLog(tag: String, message: String, throwable: Throwable?) = e(tag, message, throwable)
    fun logW(tag: String, message: String, throwable: Throwable?) = w(tag, message, throwable)
    fun warnWithError(tag: String, message: String, throwable: Throwable?) = w(tag, message, throwable)
    fun importantLog(tag: String, message: String) = i(tag, message)
    fun consoleLog(tag: String, message: String) = d(tag, message)
    /**
     * log writes at info level, not debug.
     */
    fun log(tag: String, message: String, throwable: Throwable? = null) = i(tag, message, throwable)
    fun debugTag(tag: String, message: String) = d(tag, message)
    /**
     * warnTag and a warn call without a throwable both end at the two-argument w.
     */
    fun warnTag(tag: String, message: String) = w(tag, message)

    /**
     * For example, message "x" with an exception becomes "x", a newline, then the text
     * Log.getStackTraceString returns.
     */
    private fun withStack(message: String, throwable: Throwable?): String =
        if (throwable == null) message else "$message\n${Log.getStackTraceString(throwable)}"
}
