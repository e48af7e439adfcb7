package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import app.hear.jsontype.JsonType
import app.jsonmodel.LongSerializer

/**
 * Only type and text are required, and any other field missing from the JSON decodes as null. The
 * three id fields use LongSerializer instead of plain Long decoding.
 */
@Serializable
data class RnSendReq(
    val type: JsonType,
    val text: String,
    val targetVid: Long? = null,
    val reviewType: Int? = null,
    val clubId: String? = null,
    @Serializable(with = LongSerializer::class)
    val reviewLocalId: Long? = null,
    @Serializable(with = LongSerializer::class)
    val commentLocalId: Long? = null,
    // 被回复的用户 vid
    @Serializable(with = LongSerializer::class)
    val replyUserVid: Long? = null,
)
