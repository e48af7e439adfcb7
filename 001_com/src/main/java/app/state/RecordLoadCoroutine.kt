package app.state

/**
 * What a loaded record holds for drawing: one level (0..100) per frame, and the frame length in ms.
 */
class RecordLoadCoroutine(val samples: List<Int>, val frameSize: Int)
