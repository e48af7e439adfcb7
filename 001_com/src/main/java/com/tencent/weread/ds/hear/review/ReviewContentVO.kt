/*
 * Models a review's content decoded from JSON: type, creation time, author, album and track data,
 * track position, text with images and an ownership flag.
 */
package com.tencent.weread.ds.hear.review

import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import app.jsonmodel.BooleanSerializer
import app.jsonmodel.LongSerializer

/**
 * albumInfo and trackInfo stay raw JsonObject trees, so their fields are not checked when
 * decoding.
 */
@Serializable
data class ReviewContentVO(
    val reviewType: Int,
    val createTime: Long,
    @Serializable(with = LongSerializer::class)
    val author: Long,
    val albumInfo: JsonObject?,
    val trackInfo: JsonObject?,
    val trackPosInfo: TrackPosInfo?,
    val content: ContentTextWithImages?,
    @Serializable(with = BooleanSerializer::class)
    val isOwner: Boolean
)
