package app.flogger

import android.util.Log
import logging.LogPrinter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Levels are android.util.Log's. Every printer whose isLoggable accepts the entry gets it, in the
 * order the printers were added.
 */
class DefaultFLogger : FLogger {
    private val printers = CopyOnWriteArrayList<LogPrinter>()

    override fun addAppender(printer: LogPrinter) {
        printers.add(printer)
    }

    override fun v(tag: String, message: String) = log(Log.VERBOSE, tag, message, null)

    override fun d(tag: String, message: String) = log(Log.DEBUG, tag, message, null)

    override fun i(tag: String, message: String) = log(Log.INFO, tag, message, null)

    override fun w(tag: String, message: String) = log(Log.WARN, tag, message, null)

    override fun e(tag: String, message: String, throwable: Throwable?) = log(Log.ERROR, tag, message, throwable)

    private fun log(level: Int, tag: String, message: String, throwable: Throwable?) {
        for (printer in printers) {
            if (printer.isLoggable(level, tag)) {
                printer.println(level, tag, message, throwable)
            }
        }
    }
}
