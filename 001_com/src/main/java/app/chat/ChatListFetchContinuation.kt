package app.chat

import com.tencent.weread.ds.hear.chat.ChatListResp

internal suspend fun fetchChatList(needsReset: Boolean): ChatListResp {
    return request(ChatRemoteEndpoints.chatListRequest) {
        // The clear-sync-data header is sent only on reset.
        if (needsReset) {
            headers {
                append("hear-clear-sync-data", "1")
            }
        }
    }.body<ChatListResp>()
}
