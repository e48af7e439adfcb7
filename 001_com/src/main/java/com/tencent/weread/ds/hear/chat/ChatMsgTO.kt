/*
 * Describes one serializable chat message whose content stays a raw JsonObject for callers to
 * decode.
 */
package com.tencent.weread.ds.hear.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import app.jsonmodel.BooleanSerializer

/**
 * Reads createTime from key createtime; only createTime and isRead may be absent.
 */
@Serializable
data class ChatMsgTO(
    val chatId: Long,
    @SerialName("createtime")
    val createTime : Long = 0,

    val type : Int,

    // read flag goes through the app's own boolean serializer
    @Serializable(with = BooleanSerializer::class)
    val isRead : Boolean = false,

    val content: JsonObject,

    val intro : String,

    val sender : Long,
    val receiver : Long,

)
