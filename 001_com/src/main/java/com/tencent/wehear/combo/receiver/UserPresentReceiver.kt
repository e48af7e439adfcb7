/*
 * Posts a UserPresentEvent to the event bus for every broadcast it receives, without checking the
 * action.
 */
package com.tencent.wehear.combo.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bus.EventBus

class UserPresentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        EventBus.post(UserPresentEvent())
    }
}
