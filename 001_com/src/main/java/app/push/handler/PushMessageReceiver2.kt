package app.push.handler

import com.tencent.wehear.push.message.PushMessage
import push.vendor.PushVendor
import org.koin.core.component.KoinComponent

/**
 * 推送消息接收器
 */
interface PushMessageReceiver2 : KoinComponent {
    /**
     * 处理一条推送消息
     * @param message 消息
     * @param vendor 厂商
     */
    fun receive(message: PushMessage, focus: Boolean, vendor: PushVendor)
}
