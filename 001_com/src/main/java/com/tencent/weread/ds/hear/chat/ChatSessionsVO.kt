/*
 * Serializable pairing of the login user, kept as raw JSON, with its chat lists.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ChatSessionsVO(
    val loginUser: JsonObject,
    val chatLists: List<ChatListVO>,
)
