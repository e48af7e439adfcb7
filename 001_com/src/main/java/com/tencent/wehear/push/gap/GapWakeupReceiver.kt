/*
 * Handles a broadcast in two steps, using services obtained from Koin. First it records a
 * WAKE_UP_RECEIVER wakeup for the current account. Then, only for a time or time-zone change, it
 * calls GapManager.resync(true).
 */
package com.tencent.wehear.push.gap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import com.tencent.wehear.core.central.WakeSource
import com.tencent.wehear.core.central.WakeupRecorder
import com.tencent.wehear.push.GapManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GapWakeupReceiver : BroadcastReceiver(), LogTagOwner, KoinComponent {

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLoggers.releaseLogger.i(TAG, "onReceive: $intent")

        // Any failure in looking up the account or recording the wakeup is swallowed, so the
        // time-change step below still runs. With no current vid, nothing is recorded.
        try {
            val accountProvider = this.get<AccountManager>()
            val vid = accountProvider.currentVid()
            vid?.let {
                val wakeupRecorder = get<WakeupRecorder>()
                wakeupRecorder.record(it, WakeSource.WAKE_UP_RECEIVER)
            }
        } catch (ignore: Throwable) {
        }
        val action = intent?.action
        // A null or empty action skips the when. Actions other than the two time changes get only
        // the wakeup record.
        if (!TextUtils.isEmpty(action)) {
            when (action) {
                Intent.ACTION_TIMEZONE_CHANGED,
                Intent.ACTION_TIME_CHANGED -> {
                    val gapManager = get<GapManager>()
                    gapManager.resync(true)
                }
            }
        }
    }

}
