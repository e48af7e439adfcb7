package app.reactnative.wizard

import app.chat.ChatService
import app.chat.decodeAsType
import com.tencent.weread.ds.hear.rn.ChatListViewReq
import kotlinx.serialization.json.JsonObject

/**
 * Decodes the request and calls ChatService.deleteList for its vid. Nothing is returned.
 */
suspend fun GetChatListCoroutine(body:JsonObject) {
    body.decodeAsType<ChatListViewReq>().let {req-> ChatService.deleteList(req.vid) }
}
