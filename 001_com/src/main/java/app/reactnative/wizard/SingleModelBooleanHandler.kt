package app.reactnative.wizard

import app.chat.ChatService
import com.tencent.weread.ds.hear.rn.RnSingleModelReq
import kotlinx.serialization.json.JsonObject

/**
 * resendChatMsg: sends the failed chat message with the given local id again and answers whether
 * the send was started.
 */
class SingleModelBooleanHandler : suspend (JsonObject) -> Boolean {
    override suspend fun invoke(body: JsonObject): Boolean {
        val req = body.toBean<RnSingleModelReq>()
        return ChatService.resendMsg(req.id)
    }
}
