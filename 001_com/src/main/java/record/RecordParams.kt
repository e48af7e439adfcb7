package record

/**
 * Format of the 16-bit PCM a recorder writes into a record: one frame is frameLengthMs long.
 */
class RecordParams(
    val sampleRate: Int,
    val channels: Int,
    val frameLengthMs: Int,
) {
    val frameBytes: Int get() = sampleRate * channels * 2 * frameLengthMs / 1000

    fun durationOf(bytes: Long): Long = bytes * 1000 / (sampleRate.toLong() * channels * 2)
}
