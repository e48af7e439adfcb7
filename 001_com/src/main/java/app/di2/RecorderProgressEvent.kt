package app.di2

/**
 * Posted on the event bus for each progress update of a recorder session.
 */
class RecorderProgressEvent(val sessionId: String, val code: Int, val time: Long)
