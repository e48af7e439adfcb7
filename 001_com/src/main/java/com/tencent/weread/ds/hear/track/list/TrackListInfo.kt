/*
 * Serializable track list metadata; the id travels under the JSON key tracklistId.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name and trackListId are required when decoding; other fields default to empty strings or
 * zero.
 */
@Serializable
data class TrackListInfo(
    val name: String,
    @SerialName("tracklistId")
    val trackListId: String,
    val description: String = "",
    val ctime: Long = 0,
    val createVid: Long = 0,
    val cover: String = "",
    val type: Int = 0,
    val version: Long = 0,
)
