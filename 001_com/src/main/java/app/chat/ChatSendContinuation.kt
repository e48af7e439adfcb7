/*
 * Posts the send request as JSON to the chat send path and decodes the reply as ChatSendResp, the
 * type whose chatId onMsgSent links to the local message.
 */
package app.chat

import com.tencent.weread.ds.hear.chat.ChatSendReq
import com.tencent.weread.ds.hear.chat.ChatSendResp
import kotlinx.serialization.encodeToString
import app.jsonmodel.AppJson
import app.datasource.remote.DataSourceClient.buildRnRequest
import io.ktor.client.call.body

internal suspend fun sendChat(request: ChatSendReq): ChatSendResp {
    return post(buildRnRequest("service.placeholder.com", "/chat/send")) {
        AppJson.json.encodeToString(request)
    }.body<ChatSendResp>()
}
