package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import app.jsonmodel.LongSerializer

/**
 * 聊天消息。
 */
@Serializable
data class ChatMsgVO(
    @SerialName("_localId") @Serializable(with = LongSerializer::class) val _localId: Long,
    val targetVid: Long,
    val isRead: Boolean,
    val content: JsonObject,
    val state: Int,
    @SerialName("_local_extra_data") val localExtra: JsonObject?,
)
