/*
 * Receives Meizu (Flyme) push callbacks and forwards them to the app's push components, which are
 * injected through Koin. A successful registration reports its push id as a Flyme token from the
 * app-wide scope, while notification arrivals and clicks go to the message handler tagged as
 * Flyme. Unregister, switch, alias and tag status callbacks are left empty.
 */
package com.tencent.wehear.push.meizu

import android.content.Context
import android.net.Uri
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import app.central.PermissionGate
import app.central.AppLoggers
import scheme.PendingScheme
import of.AppScope
import app.activity.LogTagOwner
import com.tencent.wehear.push.PushMsgHandler
import push.vendor.PushVendor
import com.tencent.wehear.push.PushReport
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class MeizuPushMessageReceiver : MzPushMessageReceiver(), KoinComponent, LogTagOwner {

    private val pushReport: PushReport by inject()
    private val pushMsgHandler: PushMsgHandler by inject()

    /**
     * A null status and a blank id are handled alike and only logged; when the status itself is
     * null, the logged code is null as well.
     */
    override fun onRegisterStatus(context: Context, registerStatus: RegisterStatus?) {
        val pushId = registerStatus?.pushId
        if (pushId.isNullOrBlank()) {
            AppLoggers.logger().i(TAG, "meizu push register with empty pushId, code = ${registerStatus?.code}")
        } else {
            // The token report is launched in the app scope, so it is not tied to this callback
            // returning.
            AppScope.appScope.launch {
                pushReport.bindRomPushToken(pushId, PushVendor.FLYME)
            }
        }
    }

    override fun onUnRegisterStatus(context: Context, unRegisterStatus: UnRegisterStatus) {

    }

    override fun onPushStatus(context: Context, pushSwitchStatus: PushSwitchStatus) {

    }

    override fun onSubAliasStatus(context: Context, subAliasStatus: SubAliasStatus) {

    }

    override fun onSubTagsStatus(context: Context, subTagsStatus: SubTagsStatus) {

    }

    /**
     * Null payloads are skipped; otherwise the raw payload string is logged and handed to the
     * handler.
     */
    override fun onNotifyMessageArrived(context: Context, mzPushMessage: String?) {
        mzPushMessage?.let {
            AppLoggers.logger().i(TAG, "push content: $mzPushMessage")
            pushMsgHandler.handleRomNotificationMessageReceive(PushVendor.FLYME, mzPushMessage)
        }
    }

    override fun onNotificationClicked(context: Context, mzPushMessage: MzPushMessage?) {
        // Only the self-defined content string is used; a null message or null content ends the
        // call.
        val content = mzPushMessage?.selfDefineContentString ?: return
        AppLoggers.logger().i(TAG, "push content: $content")

        // Content that the handler cannot parse is dropped after logging.
        pushMsgHandler.parseMessage(content)?.let { msg ->
            if (!get<PermissionGate>().isGranted()) {
                // When the permission gate is not granted, the decoded scheme is stored in
                // PendingScheme; the click is handed to the handler in both cases.
                msg.scheme?.scheme?.let { scheme ->
                    PendingScheme.pendingScheme = Uri.decode(scheme)
                }
            }
            pushMsgHandler.handleRomNotificationClick(PushVendor.FLYME, msg, content)
        }
    }
}
