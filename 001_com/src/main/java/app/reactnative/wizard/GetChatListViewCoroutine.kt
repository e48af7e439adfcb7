package app.reactnative.wizard

import app.chat.ChatService
import app.chat.decodeAsType
import com.tencent.weread.ds.hear.rn.GetChatListViewReq
import kotlinx.serialization.json.JsonObject

/**
 * Decodes the request and passes vid, offset, count and sync to ChatService.getList
 * unchanged.
 */
suspend fun GetChatListViewCoroutine(body: JsonObject): Any? =
    body.decodeAsType<GetChatListViewReq>()
        .let { req -> ChatService.getList(req.vid,req.offset,req.count,req.sync) }
