/*
 * Activity opened from a Huawei notification link. It parses the link's "data" query parameter
 * into a push message and finishes at once if parsing yields null. Otherwise it stores the
 * URL-decoded scheme as pending and hands the message to the click handler inside
 * finishLauncherTransfer.
 */
package com.tencent.wehear.push.huawei

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.central.finishLauncherTransfer
import com.tencent.wehear.push.PushMsgHandler
import scheme.PendingScheme
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import push.vendor.PushVendor

class HwDeepLinkActivity : AppCompatActivity(),KoinComponent{
    private val pushMsgHandler by inject<PushMsgHandler>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataStr = intent?.data?.getQueryParameter("data")
        val pushMessage = pushMsgHandler.parseMessage(dataStr)
        if(pushMessage!=null) {
            pushMessage.scheme?.scheme?.let {
                PendingScheme.pendingScheme = Uri.decode(it)
            }
        }else{
            // The return keeps finishLauncherTransfer from running when no message was parsed.
            finish()
            return
        }
        finishLauncherTransfer {
            pushMsgHandler.handleRomNotificationClick(PushVendor.HuaWei,pushMessage,dataStr!!)
        }
    }
}
