/*
 * Opens from an OPPO notification deep link and parses the link's "data" query parameter with
 * PushMsgHandler. On success, the decoded scheme is stored in PendingScheme without any permission
 * check. The click is then handled inside finishLauncherTransfer in lifecycleScope.
 */
package com.tencent.wehear.push.oppo

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.central.finishLauncherTransfer
import scheme.PendingScheme
import com.tencent.wehear.push.PushMsgHandler
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import push.vendor.PushVendor

class OppoDeepLinkActivity : AppCompatActivity(), KoinComponent {
    private val pushMsgHandler: PushMsgHandler by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent, null data Uri or missing parameter all leave data null.
        val data = intent?.data?.getQueryParameter("data")
        pushMsgHandler.parseMessage(data)?.apply {
            scheme?.scheme?.let {
                PendingScheme.pendingScheme = Uri.decode(it)
            }

            lifecycleScope.launch {
                // The click handling runs inside the block passed to finishLauncherTransfer.
                finishLauncherTransfer {
                    pushMsgHandler.handleRomNotificationClick(PushVendor.OPPO, this@apply, data!!)
                }
            }
        } ?: finish()
    }
}
