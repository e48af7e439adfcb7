package com.tencent.wehear.base.util

import android.content.Context
import com.tencent.wehear.common.util.HapticFeedback
import timeformat.TimeFormatter

/** A countdown of ms as the player shows it, e.g. 90000 gives "01:30"; a started second counts whole. */
fun formatMillis(ms: Long): String = TimeFormatter.formatDuration((ms + 999) / 1000 * 1000)

/** A short vibration for a tap on the player's controls, see [HapticFeedback.perform]. */
fun Context.hapticFeedback() = HapticFeedback.perform(this)
