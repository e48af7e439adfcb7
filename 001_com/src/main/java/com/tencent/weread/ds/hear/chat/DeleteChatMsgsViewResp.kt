/*
 * Serializable payload that carries a single unreadCount, encoded with the built-in Long
 * serializer.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable

@Serializable
data class DeleteChatMsgsViewResp(val unreadCount: Long)
