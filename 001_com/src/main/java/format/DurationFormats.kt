package format

import java.util.Locale

/** A count as the lists show it: 12345 gives "1.2w", 9999 gives "9999". */
fun Int.formatCount(): String = app.topbar.CountFormatter.formatCount(this)

/** The same for counts past Int, e.g. a total listen count: 123456789 gives "12345.6w". */
fun Long.formatCount(): String =
    if (this >= 10000) app.topbar.CountFormatter.decimalFormat.format(this / 10000.0) + "w" else toString()

/**
 * Seconds as minutes and seconds, e.g. 125 gives "02:05" with [padMinutes] and "2:05" without.
 * With [withHours], an hour or more is shown as hours first: 3725 gives "1:02:05".
 */
fun Long.formatDuration(padMinutes: Boolean, withHours: Boolean = false): String {
    val total = coerceAtLeast(0L)
    val seconds = total % 60
    if (withHours && total >= 3600) {
        return String.format(Locale.US, "%d:%02d:%02d", total / 3600, total % 3600 / 60, seconds)
    }
    val minutes = total / 60
    return String.format(Locale.US, if (padMinutes) "%02d:%02d" else "%d:%02d", minutes, seconds)
}

fun formatDuration(seconds: Long, padMinutes: Boolean): String = seconds.formatDuration(padMinutes)

@JvmName("formatSecondsDuration")
fun formatDuration(seconds: Long, padMinutes: Boolean, withHours: Boolean): String =
    seconds.formatDuration(padMinutes, withHours)
