/*
 * Serializable payload of three non-null fields without defaults, so decoding needs every key
 * present.
 */
package com.tencent.weread.ds.hear.track.album

import app.jsonmodel.BooleanSerializer
import kotlinx.serialization.Serializable

@Serializable
data class AlbumExtraLocalDataPatch(
    @Serializable(with = BooleanSerializer::class)
    val isSubscribed: Boolean,
    val totalLikeCnt: Int,
    val subscribeCnt: Int,
)
