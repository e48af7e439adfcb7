/*
 * Fans each log call out to every logger in the list, in order.
 */
package app.central

/**
 * An empty list makes every call a no-op, and an exception thrown by one logger stops the loggers
 * after it for that call.
 */
class LoggerGroup(private val loggers: List<Logger2>) : Logger2 {
    override fun wtf(message: String) {
        loggers.forEach { it.wtf(message) }
    }

    override fun d(tag: String, message: String) {
        loggers.forEach { it.d(tag, message) }
    }

    override fun e(tag: String, message: String, tr: Throwable?) {
        loggers.forEach { it.e(tag, message, tr) }
    }

    override fun i(tag: String, message: String) {
        loggers.forEach { it.i(tag, message) }
    }

    override fun v(tag: String, message: String) {
        loggers.forEach { it.v(tag, message) }
    }

    override fun w(tag: String, message: String) {
        loggers.forEach { it.w(tag, message) }
    }
}
