/*
 * Request body sending one track's sentence text edits under the edit_sents key.
 */
package com.tencent.weread.ds.hear.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unless set, isSync is true.
 */
@Serializable
data class TrackTextEditBody(
    val trackId: String,
    val syncKey: Long,
    @SerialName("edit_sents") val editSents: List<TrackTextEditItem>,
    val isSync: Boolean = true,
    val operator: String = "",
)
