package app.setting

import com.tencent.wehear.core.central.MemberInfo
import java.util.concurrent.TimeUnit

/**
 * Whole days of membership left, counted down to the (local) end time in seconds. Less than a full
 * day, or an end already past, gives 0.
 */
fun MemberInfo.daysLeft(): Int {
    val end = if (localEndTime > 0) localEndTime else endTime
    val left = TimeUnit.SECONDS.toMillis(end) - System.currentTimeMillis()
    return if (left <= 0) 0 else TimeUnit.MILLISECONDS.toDays(left).toInt()
}
