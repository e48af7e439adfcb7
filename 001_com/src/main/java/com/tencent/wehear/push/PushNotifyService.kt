/*
 * Does the same type 1 handling as PushNotifyActivity, but in the background. IntentService runs
 * onHandleIntent on its worker thread, so no activity opens. A null intent, type 0, a missing
 * "text" or any type other than 1 ends the call without effect.
 */
package com.tencent.wehear.push

import android.app.IntentService
import android.content.Intent
import android.net.Uri
import app.central.SchemeMatcher
import app.state.PushTextState
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PushNotifyService : IntentService(TAG), KoinComponent {
    companion object {
        /**
         * IntentService uses this name for its worker thread.
         */
        private const val TAG = "WeHearNotifyService"
    }

    private val pushHandlerLazy = lazy {
        get<PushMsgHandler>()
    }

    private val pushLazy = lazy {
        get<SchemeMatcher>()
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        val type: Int = intent.getIntExtra("type", 0)
        if (type == 0) return
        val text: String = intent.getStringExtra("text") ?: return
        if (type == 1) {
            PushTextState.decodedText = Uri.decode(text)
            pushLazy.value.matches(text)
        }
    }
}
