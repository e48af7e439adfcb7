/*
 * Requests the chat list endpoint and decodes the body as ChatListResp.
 */
package app.chat

import com.tencent.weread.ds.hear.chat.ChatListResp
import io.ktor.client.call.body
import io.ktor.client.request.headers

internal suspend fun fetchChatList(needsReset: Boolean): ChatListResp {
    return request(ChatRemoteEndpoints.chatListRequest) {
        // Only a reset sends the hear-clear-sync-data header.
        if (needsReset) {
            headers {
                append("hear-clear-sync-data", "1")
            }
        }
    }.body<ChatListResp>()
}
