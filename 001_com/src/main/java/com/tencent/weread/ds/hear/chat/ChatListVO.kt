/*
 * Serializable chat view: user JSON, paging fields, unread count and ChatMsgVO list, with no
 * defaults.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ChatListVO(val user:JsonObject, val count:Int, val offset:Int, val hasMore:Boolean, val unreadCount:Long, val msgs:List<ChatMsgVO>)
