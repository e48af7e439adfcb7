/*
 * Relays screen on and off broadcasts to the app event bus as a ScreenStateEvent carrying true for
 * on and false for off.
 */
package com.tencent.wehear.combo.receiver

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.bus.EventBus
import app.screen.ScreenStateEvent

class ScreenStateChangeReceiver: BroadcastReceiver() {
    companion object {
        fun register(application: Application) {
            // One receiver instance is registered under two filters, so both actions reach the
            // same onReceive; each further call to register adds another receiver and duplicates
            // every event.
            val receiver = ScreenStateChangeReceiver()
            application.registerReceiver(
                receiver,
                IntentFilter(Intent.ACTION_SCREEN_ON)
            )

            application.registerReceiver(
                receiver,
                IntentFilter(Intent.ACTION_SCREEN_OFF)
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when {
            intent.action.equals(Intent.ACTION_SCREEN_ON) -> {
                EventBus.post(ScreenStateEvent(true))
            }
            intent.action.equals(Intent.ACTION_SCREEN_OFF) -> {
                EventBus.post(ScreenStateEvent(false))
            }
        }
    }
}
