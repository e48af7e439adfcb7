/*
 * Handles a tap on the download notification built by DownloadWorker. When the intent carries a
 * non-blank path, it opens that file and logs it; otherwise it logs any failure message and
 * restarts LauncherActivity.
 */
package com.tencent.wehear.module.downloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.activity.LogTagOwner
import app.bonus.BonusNavigator
import app.central.AppLoggers
import app.util2.CommonUtils
import com.tencent.wehear.LauncherActivity

class DownloadBroadcast : BroadcastReceiver(), LogTagOwner {
    override fun onReceive(context: Context, intent: Intent) {
        val path = intent.getStringExtra("path")
        val url = intent.getStringExtra("url")
        if (!path.isNullOrBlank()) {
            BonusNavigator.openFile(context, path)
            AppLoggers.defaultLogger.d(TAG, "downloadClick: click open path: $path,url$url")
        } else {
            val msg: String? = intent.getStringExtra("msg")
            if (!CommonUtils.isNullOrEmpty(msg)) {
                AppLoggers.defaultLogger.d(TAG, "downloadClick: click fail:$url,msg:$msg")
            }
            // NEW_TASK is needed to start an activity from a receiver's non-Activity context, and
            // CLEAR_TASK drops the existing task so the launcher starts fresh.
            val launchIntent = Intent(context, LauncherActivity::class.java)
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launchIntent)
        }
    }
}
