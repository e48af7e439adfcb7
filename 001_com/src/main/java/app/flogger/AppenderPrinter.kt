package app.flogger

import logging.LogEntry

/**
 * Writes each entry to a FileAppender as one line. An entry with an empty tag is written as its
 * message alone (the report log keeps "busId,data" lines that way); any other is written in
 * LogEntry's form, with its stack trace on the lines after it.
 */
class AppenderPrinter(private val appender: FileAppender) : SizedPrinter {
    override fun println(level: Int, tag: String?, message: String?, t: Throwable?) {
        val text = if (tag.isNullOrEmpty() && t == null) {
            message ?: ""
        } else {
            LogEntry(tag, level, message, t).toString().trimEnd('\n')
        }
        appender.append(text)
    }

    override fun isLoggable(level: Int, tag: String?): Boolean = appender.isLoggable(level)

    override fun size(): Long = appender.size()

    override fun keepLast(bytes: Long) = appender.keepLast(bytes)
}
