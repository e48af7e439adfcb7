package events

/**
 * Posted on the event bus for each captured frame of a recorder session: the session id, the level
 * of the frame (0..100) and the recorded duration so far in ms.
 */
class HistogramEvent(val id: Long, val histogram: Int, val duration: Long)
