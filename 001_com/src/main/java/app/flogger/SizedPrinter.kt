package app.flogger

import logging.LogPrinter

/**
 * A printer into a file whose size can be read and cut back, for SizeLimitPrinter.
 */
interface SizedPrinter : LogPrinter {
    fun size(): Long

    fun keepLast(bytes: Long)
}
