package app.audio.playback

import app.central.Logger2

/**
 * Writes message and value as one info line, with no separator between them.
 */
object TimelineLog {
    @JvmStatic
    fun log(message: String, value: Any?, logger: Logger2, tag: String) {
        logger.i(tag, message + value)
    }
}
