/*
 * Receives vivo push callbacks. On a notification click, the "payload" param is decoded as
 * VivoPayload JSON, its rPush_cont is parsed by PushMsgHandler, and the result is passed to
 * handleRomNotificationClick with the raw content. A new registration id is reported as the vivo
 * push token.
 */
package com.tencent.wehear.push.vivo

import android.content.Context
import android.net.Uri
import com.squareup.moshi.Moshi
import com.tencent.wehear.push.PushMsgHandler
import com.tencent.wehear.push.PushReport
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import app.central.AppLoggers
import app.central.PermissionGate
import of.AppScope
import kotlinx.coroutines.launch
import app.activity.LogTagOwner
import org.koin.core.component.KoinComponent
import scheme.PendingScheme
import push.vendor.PushVendor

class VivoPushMessageReceiver : OpenClientPushMessageReceiver(), LogTagOwner, KoinComponent {

    /**
     * PushReport, PushMsgHandler and Moshi are fetched from Koin on first use, not when the
     * receiver is created.
     */
    private val pushReport by lazy {
        getKoin().get<PushReport>()
    }

    private val pushMessageHandler by lazy {
        getKoin().get<PushMsgHandler>()
    }

    private val moshi by lazy {
        getKoin().get<Moshi>()
    }

    override fun onNotificationMessageClicked(
        context: Context,
        msg: UPSNotificationMessage
    ) {
        val payload = msg.params?.get("payload")
        app.msg.LogHelper.logInfo("onNotificationMessageClicked: ", payload, AppLoggers.logger, TAG)
        if (payload.isNullOrBlank()) {
            return
        }
        // Malformed JSON throws here. Only a JSON null literal yields null, which the safe call
        // below absorbs.
        val vivoPayload = moshi.adapter(VivoPayload::class.java).fromJson(payload)
        val data = vivoPayload?.rPush_cont
        if (data.isNullOrBlank()) {
            return
        }
        val tencentMsg = pushMessageHandler.parseMessage(data)
        if (tencentMsg != null) {
            val scheme = tencentMsg.scheme
            val scheme2 = scheme?.scheme
            // The decoded scheme is saved to PendingScheme only while PermissionGate reports not
            // granted, and the click is handled either way.
            if (!getKoin().get<PermissionGate>().isGranted()) {
                if (scheme2 != null) { // 记录 deep link 的 scheme
                    PendingScheme.pendingScheme = Uri.decode(scheme2)
                }
            }
            pushMessageHandler.handleRomNotificationClick(PushVendor.VIVO, tencentMsg, data)
        }
    }

    override fun onReceiveRegId(context: Context, regId: String?) {
        app.msg.LogHelper.logInfo("onReceiveRegId: ", regId, AppLoggers.logger, TAG)
        if (regId.isNullOrBlank()) {
            return
        }
        // Binding is launched in AppScope, so this callback returns without waiting for the
        // report.
        AppScope.launch {
            pushReport.bindRomPushToken(regId, PushVendor.VIVO)
        }
    }
}
