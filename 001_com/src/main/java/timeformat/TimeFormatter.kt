package timeformat

import java.util.Locale

/** Time labels of the recording rulers: a millisecond offset as minutes and seconds ("01:05"). */
object TimeFormatter {
    @JvmStatic
    fun formatDuration(ms: Long): String {
        val totalSeconds = ms / 1000
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    @JvmStatic
    fun format(ms: Long): String = formatDuration(ms)

    /** A position or duration in ms as "mm:ss". */
    @JvmStatic
    fun formatTime(ms: Long): String = formatDuration(ms)

    @JvmStatic
    fun formatTime(ms: Int): String = formatDuration(ms.toLong())
}
