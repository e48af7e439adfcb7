/*
 * Handles a tapped push notification and shows no screen of its own. It logs the "data" extra, and
 * for type 1 it stores the URI-decoded "text" in PushTextState and passes the raw text to
 * SchemeMatcher. Every path ends in finish(), including unknown nonzero types, which do nothing.
 */
package com.tencent.wehear.push

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.central.AppLoggers
import app.central.SchemeMatcher
import app.state.PushTextState
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PushNotifyActivity : AppCompatActivity(), KoinComponent {
    private val pushHandlerLazy = lazy {
        get<PushMsgHandler>()
    }

    private val pushLazy = lazy {
        get<SchemeMatcher>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getStringExtra("data")
        AppLoggers.releaseLogger.i("PushNotifyActivity", "data = $data")

        val type: Int = intent.getIntExtra("type", 0)
        // Type 0 and a missing "text" extra both finish without acting.
        if (type == 0) {
            finish()
            return
        }
        // finish() returns Unit, so "return finish()" both closes the activity and leaves onCreate
        // when "text" is absent.
        val text: String = intent.getStringExtra("text") ?: return finish()
        if (type == 1) {
            PushTextState.decodedText = Uri.decode(text)
            // The matcher receives the still-encoded text, while PushTextState holds the decoded
            // copy.
            pushLazy.value.matches(text)
        }
        finish()
    }
}
