package app.reactnative.wizard

import app.chat.ChatService
import app.chat.decodeAsType
import com.tencent.weread.ds.hear.rn.GetChatListViewReq
import kotlinx.serialization.json.JsonObject

/**
 * Decodes the request and passes chatId, offset, limit and reverse to ChatService.getList
 * unchanged.
 */
suspend fun GetChatListViewCoroutine(body: JsonObject): Any? =
    body.decodeAsType<GetChatListViewReq>()
        .let { req -> ChatService.getList(req.chatId,req.offset,req.limit,req.reverse) }
