/*
 * Serializable record holding a vid, an integer type and JSON content.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ChatSendReq(val vid: Long, val type: Int, val content: JsonObject)
