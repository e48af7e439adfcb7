/*
 * Decodes the request JSON into a GetChatSessionsViewReq and returns ChatService's chat sessions
 * for its count and sync values as given.
 */
package app.reactnative.wizard

import app.chat.ChatService
import com.tencent.weread.ds.hear.rn.GetChatSessionsViewReq
import kotlinx.serialization.json.JsonObject

object GetChatSessionsLambda {
    suspend operator fun invoke(request: JsonObject): Any {
        val req = request.asData<GetChatSessionsViewReq>()
        return ChatService.getChatSessions(req.count, req.sync)
    }
}
