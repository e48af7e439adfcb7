/*
 * Dispatches a vendor push message to any handler objects embedded in it. The message writes each
 * assigned field into an anonymous EntityWriter; only values that are FlaggedPushMessageHandler
 * instances are acted on, and all other fields are ignored. Any exception from writing or handling
 * is logged and swallowed.
 */
package push.vendor

import app.central.AppLoggers
import app.data2.EntityWriter
import app.data2.PersistableEntity
import app.push.handler.FlaggedPushMessageHandler
import com.tencent.wehear.push.PushMsgHandler
import com.tencent.wehear.push.message.PushMessage

/**
 * 厂商通道内容处理器
 * @param message 内容消息
 * @param handler 推送消息处理器
 * @param storage 推送厂商
 */
class RomSilentMessageHandler(
    private val message: PushMessage,
    private val handler: PushMsgHandler,
    private val storage: PushVendor
) {
    /**
     * Runs synchronously on the caller's thread; no handler runs if the message has no matching
     * field.
     */
    fun handle() {
        try {
            // 将已赋值的成员字段逐个写入到指定的writer中。
            message.writeAssignedFieldTo(object : EntityWriter {
                // 将通知交由业务载荷自行处理
                override fun <T> putValue(
                    entity: PersistableEntity?,
                    key: String?,
                    name: String?,
                    value: T?,
                    type: Class<T>
                ) {
                    if (value != null && value is FlaggedPushMessageHandler) {
                        // Permission state is read anew for each matching field, so handlers
                        // within one message could see different values if it changes meanwhile.
                        val isGranted = handler.pushService.value.isGranted()
                        // storage is the PushVendor that delivered the message, passed along so
                        // the payload knows its channel.
                        value.handle(message, isGranted, storage)
                    }
                }

                override fun onVersionChange(version: Int) {}

                override fun onStart() {}
            })
        } catch (throwable: Throwable) {
            // A failure in one field's handler stops the remaining fields from being processed,
            // since the catch wraps the whole write.
            AppLoggers.releaseLogger.error(
                handler.TAG,
                "error to handle notification receive",
                throwable
            )
        }
    }
}
