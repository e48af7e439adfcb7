package app.push.handler

import com.tencent.wehear.push.message.PushMessage
import push.vendor.PushVendor
import org.koin.core.component.KoinComponent

/**
 * 推送消息处理器
 */
interface FlaggedPushMessageHandler : KoinComponent {
    /**
     * 处理一条推送消息
     * @param message 消息
     * @param vendor 厂商
     */
    fun handle(message: PushMessage, flag: Boolean, vendor: PushVendor)
}
