package app.voip.roomscope

/**
 * One frame of audio samples with its frame size and timestamp.
 */
class AudioPacket(val data: List<Int>, val frameSize: Int, val timestamp: Long)
