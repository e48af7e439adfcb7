package app.flogger

import logging.LogPrinter

/**
 * A named logger that hands each entry to the printers added to it; FileLogger writes through one.
 */
interface FLogger {
    fun addAppender(printer: LogPrinter)

    fun v(tag: String, message: String)
    fun d(tag: String, message: String)
    fun i(tag: String, message: String)
    fun w(tag: String, message: String)
    fun e(tag: String, message: String, throwable: Throwable?)
}
