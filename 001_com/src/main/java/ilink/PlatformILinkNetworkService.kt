/*
 * On first use of the object, creates the single ILinkNetwork connection and the ilink_log
 * directory path. The NetworkCallback given to that connection turns its callbacks into calls on
 * ILinkService.CompanionCallback. Protobuf message lists become ILinkMessage lists, while login,
 * logout and timeout events pass straight through. Raw responses and log lines from the connection
 * are only logged.
 */
package ilink

import app.getLogger2
import app.audio.fetch.ErrorLogger
import app.util.PlatformUtils
import com.tencent.ilink.network.ApiProto
import com.tencent.wehear.ilink.ILinkNetwork
import com.tencent.wehear.ilink.ILinkNetworkCallback
import java.io.IOException

object PlatformILinkNetworkService {
    val network: ILinkNetwork
    val logPath: String

    /**
     * Kotlin runs this once, when the object is first accessed, and both vals are assigned here.
     */
    init {
        network = ILinkNetwork(
            NetworkCallback(
                ILinkService.CompanionCallback
            ),
        )

        val pathWrapper = PlatformUtils.getDataSourcePath(path = "ilink_log", context = null)
        pathWrapper.ensureExists()
        logPath = pathWrapper.root
    }

    class NetworkCallback(private val handler: ILinkCallback) : ILinkNetworkCallback {
        @Throws(IOException::class)
        override fun onReceiveResponse(data: ByteArray) {
            // 以小写十六进制输出响应内容
            val hex = buildString(data.size * 2) {
                // Each byte becomes two lowercase hex digits, so the builder is sized at twice the
                // byte count. For example, byte -1 yields "ff" and byte 10 yields "0a".
                for (byte in data) {
                    // Masking with 0xff undoes sign extension, so byte -1 becomes 255 instead of
                    // -1.
                    val value = byte.toInt() and 0xff
                    val high = value ushr 4 and 0xf
                    append(if (high >= 10) 'a' + (high - 10) else '0' + high)
                    val low = value and 0xf
                    append(if (low >= 10) 'a' + (low - 10) else '0' + low)
                }
            }
            getLogger2().debug(
                "PlatformILinkNetworkService",
                "onReceiveResponse: $hex"
            )
        }

        override fun onReceiveAppMessages(data: ApiProto.IlinkBypassMsgList) {
            val list = data.msgitemsList
            // A null or empty list is logged together with the whole payload and dropped, and the
            // handler is not called.
            if (list == null || list.isEmpty()) {
                getLogger2().warn(
                    "PlatformILinkNetworkService",
                    "onReceiveAppMessages: get null or empty msg list, maybe something wrong $data"
                )
                return
            }
            // Null items are skipped before conversion.
            handler.onReceiveMessages(list.asSequence().filterNotNull().map { it.toMessage() }.toList())
        }

        override fun onSessionTimeout() {
            handler.onSessionTimeout()
        }

        override fun onAppLoginComplete(status: Int, subReason: Int) {
            handler.onAppLoginComplete(status, subReason)
        }

        override fun onAppLogoutComplete(reason: Int) {
            handler.onAppLogoutComplete(reason)
        }

        override fun onLogPrint(msg: String) {
            ErrorLogger.log("onLogPrint: ", msg, getLogger2(), "PlatformILinkNetworkService")
        }

        /**
         * content is decoded from bytes as UTF-8; a null content stays null.
         */
        private fun ApiProto.IlinkBypassMsgItem.toMessage(): ILinkMessage = ILinkMessage(
            msgId = this.msgid,
            fromUsername = this.fromUsername,
            toUsername = this.toUsername,
            msgType = this.msgType,
            content = this.content?.toStringUtf8(),
            createTime = this.createtime,
            seq = this.seq,
            msgSessionId = this.msgSessionId
        )
    }
}
