/*
 * Formats timestamps as Chinese relative-time labels or as numeric dates, using shared
 * SimpleDateFormat patterns. formatRelativeTime and formatDate turn the input into milliseconds
 * with the given TimeUnit. They then write it and the current time into the shared calendar1 and
 * calendar2 before comparing, so each call overwrites what the previous call left there.
 */
package app.common

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * 提供时间格式化工具，包括常用的时间格式化和相对时间描述。
 */
object DateUtils {
    @SuppressLint("SimpleDateFormat")
    val fullDateTimeFormat = SimpleDateFormat("yyyy/M/d HH:mm")

    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat("yyyy/M/d")

    @SuppressLint("SimpleDateFormat")
    val shortDateTimeFormat = SimpleDateFormat("M/d HH:mm")

    @SuppressLint("SimpleDateFormat")
    val shortDateFormat = SimpleDateFormat("M/d")

    @SuppressLint("SimpleDateFormat")
    val timeFormat = SimpleDateFormat("HH:mm")

    @SuppressLint("SimpleDateFormat")
    val chineseFullDateFormat = SimpleDateFormat("yyyy年M月d日")

    @SuppressLint("SimpleDateFormat")
    val chineseShortDateFormat = SimpleDateFormat("M月d日")

    /**
     * Scratch calendars reused by both formatting methods: calendar1 holds the target time and
     * calendar2 the moving comparison boundary.
     */
    val calendar1 by lazy { Calendar.getInstance() }

    val calendar2 by lazy { Calendar.getInstance() }

    /**
     * 获取相对时间字符串。
     *
     * 刚刚
     * x分钟前
     * x小时前
     * HH:mm（今天）
     * 昨天 HH:mm
     * M/d（今年）
     * yyyy/M/d
     */
    fun formatRelativeTime(
        timestamp: Long,
        unit: TimeUnit,
    ): String {
        val targetTimeInMillis = unit.toMillis(timestamp)
        val nowTimeInMillis = System.currentTimeMillis()
        val deltaTimeInMillis = nowTimeInMillis - targetTimeInMillis
        // A target later than now gets an empty string rather than a label.
        if (deltaTimeInMillis < 0) return ""
        if (deltaTimeInMillis < TimeUnit.MINUTES.toMillis(1)) return "刚刚"
        if (deltaTimeInMillis < TimeUnit.HOURS.toMillis(1)) return "${TimeUnit.MILLISECONDS.toMinutes(deltaTimeInMillis)}分钟前"
        // Minutes and hours are truncated, so a delta of 90 minutes gives 1小时前 and a delta of 59
        // seconds gives 刚刚.
        if (deltaTimeInMillis < TimeUnit.HOURS.toMillis(3)) return "${TimeUnit.MILLISECONDS.toHours(deltaTimeInMillis)}小时前"
        calendar1.timeInMillis = targetTimeInMillis
        calendar2.timeInMillis = nowTimeInMillis
        // Moves calendar2 to today's date with hour, minute and second zeroed. A target after it
        // that is at least three hours old shows as plain HH:mm, for example 06:00 when it is now
        // 10:00.
        calendar2[calendar2[Calendar.YEAR], calendar2[Calendar.MONTH], calendar2[Calendar.DAY_OF_MONTH], 0, 0] =
            0
        if (calendar1.after(calendar2)) return timeFormat.format(calendar1.time)
        // Steps the boundary back one day, so a target between the start of yesterday and the
        // start of today gets the 昨天 prefix.
        calendar2.add(Calendar.DAY_OF_MONTH, -1)
        if (calendar1.after(calendar2)) return "昨天 ${timeFormat.format(calendar1.time)}"
        // Moves the boundary to January 1 of calendar2's year. Later targets drop the year (M/d),
        // and earlier ones keep it (yyyy/M/d).
        calendar2[calendar2[Calendar.YEAR], 0, 1, 0, 0] = 0
        if (calendar1.after(calendar2)) return shortDateFormat.format(calendar1.time)
        return dateFormat.format(calendar1.time)
    }

    /**
     * 格式化日期。
     */
    fun formatDate(
        timestamp: Long,
        unit: TimeUnit,
        withTime: Boolean,
        omitYearIfSameYear: Boolean,
    ): String {
        val targetTimeInMillis = unit.toMillis(timestamp)
        calendar1.timeInMillis = targetTimeInMillis
        calendar2.timeInMillis = System.currentTimeMillis()
        // Only the year is compared with now. A date in the current year uses the short M/d
        // patterns when omitYearIfSameYear is true; every other case uses the patterns that carry
        // the year.
        return if (omitYearIfSameYear && calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]) {
            if (withTime) shortDateTimeFormat.format(calendar1.time) else shortDateFormat.format(calendar1.time)
        } else {
            if (withTime) fullDateTimeFormat.format(calendar1.time) else dateFormat.format(calendar1.time)
        }
    }

    /**
     * 清空为一天的开始时间，即 00:00
     */
    fun clearTime(calendar: Calendar) {
        // Mutates the given calendar in place: year, month and day stay as they were, and only the
        // time-of-day fields are zeroed.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }
}
