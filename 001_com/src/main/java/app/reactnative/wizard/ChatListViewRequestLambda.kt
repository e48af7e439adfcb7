/*
 * Decodes a JSON request body as ChatListViewReq, using the shared AppJson instance and its
 * serializers module. It then passes the request's vid to ChatService.markListRead and returns
 * nothing to the caller.
 */
package app.reactnative.wizard

import app.chat.ChatService
import app.chat.JsonDecoder
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.rn.ChatListViewReq
import kotlinx.serialization.json.JsonObject

class ChatListViewRequestLambda : suspend (JsonObject) -> Unit {
    override suspend fun invoke(requestBody: JsonObject) {
        val json = AppJson.json
        val req =
            JsonDecoder.decode(
                ChatListViewReq::class.java,
                json.serializersModule,
                json,
                requestBody
            ) as ChatListViewReq
        ChatService.markListRead(req.vid)
    }
}
