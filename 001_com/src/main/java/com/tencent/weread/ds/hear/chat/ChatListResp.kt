/*
 * Serializable chat sync response holding message groups, deleted ids and users; each collection
 * decodes empty when absent.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import sync.SyncKeyValue

@Serializable
data class ChatListResp(
    val synckey:Long,
    val chatMsgs:List<ChatList> = emptyList(),
    val delChatMsgs: Set<Long> = emptySet(),
    val users:List<JsonObject> = emptyList()
):SyncKeyValue {
    /**
     * Exposes synckey as the SyncKeyValue value.
     */
    override val value: Long get() = synckey
}
