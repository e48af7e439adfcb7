/*
 * Handles a vivo deep-link launch by parsing the "data" extra through PushMsgHandler. Any decoded
 * scheme is stored in PendingScheme, then the message is handed to handleRomNotificationClick
 * inside finishLauncherTransfer.
 */
package com.tencent.wehear.push.vivo

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.wehear.push.PushMsgHandler
import app.central.AppLoggers
import app.central.finishLauncherTransfer
import org.koin.core.component.KoinComponent
import scheme.PendingScheme
import push.vendor.PushVendor

class VivoDeepLinkActivity : AppCompatActivity(), KoinComponent {
    private val pushMsgHandlerLazy by lazy {
        getKoin().get<PushMsgHandler>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getStringExtra("data")
        app.msg.LogHelper.logInfo("data = ", data, AppLoggers.logger, "VivoDeepLinkActivity")
        val msg = pushMsgHandlerLazy.parseMessage(data)
        // A null message means there is nothing to route, so the activity just closes.
        if (msg == null) { finish() } else {
            val schemeString = msg.scheme?.scheme
            if (schemeString != null) { // 记录 deep link 的 scheme
                PendingScheme.pendingScheme = Uri.decode(schemeString)
            }

            finishLauncherTransfer {
                // data!! assumes a non-null message implies the extra was present.
                pushMsgHandlerLazy.handleRomNotificationClick(PushVendor.VIVO, msg, data!!)
            }
        }
    }
}
