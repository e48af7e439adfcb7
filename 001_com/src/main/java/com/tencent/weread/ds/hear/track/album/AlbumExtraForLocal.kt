/*
 * Serializable album extra state; each field has a default, so keys absent from the input decode
 * as null, or false for isUpdate.
 */
package com.tencent.weread.ds.hear.track.album

import app.jsonmodel.BooleanSerializer
import kotlinx.serialization.Serializable

@Serializable
data class AlbumExtraForLocal(
    @Serializable(with = BooleanSerializer::class)
    val isSubscribed: Boolean? = null,
    val totalLikeCnt: Int? = null,
    val subscribeCnt: Int? = null,
    val lastListenTime: Long? = null,
    @Serializable(with = BooleanSerializer::class)
    val isUpdate: Boolean = false,
)
