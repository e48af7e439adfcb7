/*
 * Logs the action of each incoming media-button intent, null when the intent is null, then passes
 * the intent unchanged to MediaButtonReceiver's own handling.
 */
package com.tencent.wehear.module.audio

import android.content.Context
import android.content.Intent
import app.central.AppLoggers
import app.activity.LogTagOwner
import androidx.media.session.MediaButtonReceiver

class AudioButtonReceiver: MediaButtonReceiver(), LogTagOwner {
    override fun onReceive(context: Context, intent: Intent?) {
        AppLoggers.debugLogger.info(TAG, "AudioService AudioButtonReceiver onReceive: action:${intent?.action}")
        super.onReceive(context, intent)
    }
}
