/*
 * Holds a track's optional extra details as a kotlinx.serialization model: intro texts, counts,
 * like and paid flags, a content time range, tags, author ids, progress and quality. Every field
 * has a default, so JSON that omits any key still decodes.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer

/**
 * The JSON key authorVids fills authorVidList. isLike and paid are decoded through
 * BooleanSerializer instead of plain Boolean decoding, and contentMsStart and contentMsEnd fall
 * back to -1 when absent.
 */
@Serializable
data class TrackInfoExtraTO(
    val intro: String? = null,
    val shareIntro: String? = null,
    val rankIdx: Int = 0,
    val listenCount: Int = 0,
    val shareCount: Int = 0,
    val likeCount: Int = 0,
    @Serializable(with = BooleanSerializer::class) val isLike: Boolean = false,
    val reviewCount: Int = 0,
    val contentMsStart: Long = -1,
    val contentMsEnd: Long = -1,
    val tagList: List<TrackTagTO> = listOf(),
    val recContext: String? = null,
    val introFromAi: Int = 0, // 是否AI汇总
    @SerialName("authorVids") val authorVidList: List<Long> = listOf(),
    val trackProgress: Int? = null,
    val finishListen: Int = 0,
    @Serializable(with = BooleanSerializer::class) val paid: Boolean = false,
    val formatFlag: Int = 0,
    val qualityLevel: Int = 0,
)
