/*
 * Receives Mi push SDK callbacks and routes them to the injected PushMsgHandler and PushReport.
 * Clicked and pass-through messages are parsed by PushMsgHandler first and dropped when parsing
 * yields null. A clicked message's scheme is stored in PendingScheme only when PermissionGate is
 * not granted, and this happens before the click is handed on. A successful register result binds
 * the first command argument as the Mi token through PushReport in a coroutine on
 * AppScope.appScope. Arrived notifications are forwarded unparsed, and permission requests are
 * only logged.
 */
package com.tencent.wehear.push.mi

import android.content.Context
import android.net.Uri
import app.central.AppLoggers
import app.central.PermissionGate
import scheme.PendingScheme
import of.AppScope
import com.tencent.wehear.push.PushMsgHandler
import com.tencent.wehear.push.PushReport
import com.xiaomi.mipush.sdk.ErrorCode
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import push.vendor.PushVendor

// 接收处理 MI Push 消息的接收器
class MiPushMessageReceiver : PushMessageReceiver(), KoinComponent {
    /**
     * Koin's inject is lazy, so the handler is resolved on first use rather than when the receiver
     * is created.
     */
    private val pushMsgHandler: PushMsgHandler by inject()

    val pushReport: PushReport by inject()

    /**
     * 当前组件推送消息被用户点击后触发此方法
     *
     * @param context      Android Context
     * @param message      MiPushMessage
     * @说明 message.content 为推送消息体
     */
    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage?) {
        AppLoggers.releaseLogger.info(TAG, "onNotificationMessageClicked is called. $message")
        // When parseMessage returns null, the click is ignored and no scheme is stored.
        pushMsgHandler.parseMessage(message?.content)?.let { pushMessageV2 ->
            if (!get<PermissionGate>().isGranted()) {
                pushMessageV2.scheme?.scheme?.let {
                    // The scheme is URL-decoded before it is stored, and it is stored only while
                    // the gate is not granted.
                    PendingScheme.pendingScheme = Uri.decode(it)
                }
            }

            // The raw content string is passed along with its parsed form.
            pushMsgHandler.handleRomNotificationClick(PushVendor.Mi, pushMessageV2, message!!.content)
        }
    }

    /**
     * This and onReceiveRegisterResult apply the same register logic. They differ only in the log
     * level used on failure.
     */
    override fun onCommandResult(context: Context, commandMessage: MiPushCommandMessage) {
        AppLoggers.releaseLogger.info(TAG, "onCommandResult is called. $commandMessage")
        val command = commandMessage.command
        val arguments = commandMessage.commandArguments
        // The first command argument is taken as the registration id. For example, ["abc"] gives
        // "abc", and a null or empty list gives null, which skips binding.
        val miRegId = arguments?.takeIf { it.size > 0 }?.let { it[0] }
        if (MiPushClient.COMMAND_REGISTER == command) {
            // resultCode is a Long, so the SDK success code is widened before the comparison.
            if (commandMessage.resultCode == ErrorCode.SUCCESS.toLong()) {
                miRegId?.let {
                    // Binding is launched as a coroutine on AppScope.appScope, so this callback
                    // returns without waiting for it.
                    AppScope.appScope.launch {
                        pushReport.bindRomPushToken(it, PushVendor.Mi)
                    }
                }
            } else {
                AppLoggers.releaseLogger.w(TAG, "MI Push register failed: ${commandMessage.reason}")
            }

        } else if (MiPushClient.COMMAND_UNREGISTER == command) {

        }
    }

    /**
     * onReceivePassThroughMessage收到消息后触发此方法
     *
     * @param context      Android Context
     * @param message      MiPushMessage
     */
    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
        AppLoggers.releaseLogger.info(TAG, "onReceivePassThroughMessage is called. $message")

        pushMsgHandler.run {
            // Null or blank content is dropped before parsing, and unparseable content launches
            // nothing.
            message.content?.takeIf { !it.isBlank() }?.let {
                pushMsgHandler.parseMessage(it)?.also { pushMessageV2 ->
                    AppScope.appScope.launch {
                        pushMsgHandler.handleRomSilentMessage(pushMessageV2, PushVendor.Mi)
                    }
                }
            }

        }
    }

    /**
     * 组件获取push的token后触发此方法, 此方法用于client上报token给server端
     *
     * @param context      Android Context
     * @param commandMessage MiPushCommandMessage
     */
    override fun onReceiveRegisterResult(context: Context, commandMessage: MiPushCommandMessage) {
        AppLoggers.releaseLogger.info(TAG, "onReceiveRegisterResult is called. $commandMessage")
        val command = commandMessage.command
        val arguments = commandMessage.commandArguments
        // Same rule as in onCommandResult: the id is taken only from a non-empty argument list.
        val miRegId = arguments?.takeIf { it.size > 0 }?.let { it[0] }
        if (MiPushClient.COMMAND_REGISTER == command) {
            if (commandMessage.resultCode == ErrorCode.SUCCESS.toLong()) {
                miRegId?.let {
                    AppScope.appScope.launch {
                        pushReport.bindRomPushToken(it, PushVendor.Mi)
                    }
                }
            } else {
                AppLoggers.releaseLogger.d(TAG, "MI register failed: ${commandMessage.reason}")
            }

        } else if (MiPushClient.COMMAND_UNREGISTER == command) {

        }
    }

    /**
     * onNotificationMessageArrived收到消息后触发此方法
     *
     * @param context      Android Context
     * @param message      MiPushMessage
     */
    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        AppLoggers.releaseLogger.info(TAG, "onNotificationMessageArrived is called. $message")
        // The content goes through unparsed and may be null.
        pushMsgHandler.handleRomNotificationMessageReceive(PushVendor.Mi, message.content)
    }

    /**
     * Suppresses the warning for overriding a member the SDK has deprecated.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequirePermissions(context: Context, permissions: Array<String>) {
        super.onRequirePermissions(context, permissions)
        // Starts with a space so each permission is separated in the log. For example, ["a","b"]
        // yields " a b ".
        val sb = StringBuilder(" ")
        permissions.forEach {
            sb.append(it).append(" ")
        }
        AppLoggers.releaseLogger.e(TAG, "onRequirePermissions is called. need permission$sb")
    }

    companion object {
        private const val TAG = "MiPushMessageReceiver"
    }
}
