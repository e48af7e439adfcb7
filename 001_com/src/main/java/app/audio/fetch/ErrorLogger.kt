package app.audio.fetch

import app.central.Logger2

/**
 * Writes message and value as one error line, with no separator between them.
 */
object ErrorLogger {
    @JvmStatic
    fun log(message: String, value: Any?, logger: Logger2, tag: String) {
        logger.e(tag, message + value)
    }
}
