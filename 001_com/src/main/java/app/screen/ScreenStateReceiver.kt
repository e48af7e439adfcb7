/*
 * Turns screen-on and screen-off system broadcasts into ScreenStateEvent posts on EventBus, with
 * true for on and false for off.
 */
package app.screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bus.EventBus

class ScreenStateReceiver : BroadcastReceiver() {
    /**
     * Any other action posts nothing.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_SCREEN_ON) {
            EventBus.post(
                ScreenStateEvent(true)
            )
        } else if (intent.action == Intent.ACTION_SCREEN_OFF) {
            EventBus.post(
                ScreenStateEvent(false)
            )
        }
    }
}
