package app.audio.playback

class TimedSegment(
    val index: Int,
    val start: Long,
    val length: Long,
    val mode: Int = 0
) {
    // A negative start is returned unchanged
    fun computeEnd() = if (start >= 0) start + length else start
}
