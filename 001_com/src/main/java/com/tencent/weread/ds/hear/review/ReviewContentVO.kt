package com.tencent.weread.ds.hear.review

import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import app.jsonmodel.BooleanSerializer as CustomBooleanSerializer
import app.jsonmodel.LongSerializer as CustomLongSerializer

/**
 * Album and track info stay raw JsonObject, unlike ReviewExtraData. No field has a default, so
 * decoding needs every key present.
 */
@Serializable
data class ReviewContentVO(
    val reviewType: Int,
    val createTime: Long,
    @Serializable(with = CustomLongSerializer::class)
    val author: Long,
    val albumInfo: JsonObject?,
    val trackInfo: JsonObject?,
    val trackPosInfo: TrackPosInfo?,
    val content: ContentTextWithImages?,
    @Serializable(with = CustomBooleanSerializer::class)
    val isOwner: Boolean
)
