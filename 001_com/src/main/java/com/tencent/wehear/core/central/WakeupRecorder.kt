package com.tencent.wehear.core.central

import app.central.AppLoggers
import push.vendor.PushStorage

/**
 * Records each wakeup of the app for a signed-in account: the last wakeup time and a running
 * count per source are kept in the push storage, and every wakeup is logged.
 */
class WakeupRecorder(private val storage: PushStorage) {

    fun record(vid: Long, source: WakeSource) {
        val now = System.currentTimeMillis()
        val countKey = "wakeup_count_${vid}_${source.name}"
        val count = storage.prefs().getInt(countKey, 0) + 1
        storage.editor()
            .putInt(countKey, count)
            .putLong("wakeup_time_${vid}_${source.name}", now)
            .apply()
        AppLoggers.releaseLogger.i("WakeupRecorder", "wakeup: vid = $vid, source = $source, count = $count, time = $now")
    }
}
