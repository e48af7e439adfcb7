/*
 * Serializable payload pairing a tracklistId key with track items, which default to an empty list.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ModifyTrackListReq(
    @SerialName("tracklistId")
    val trackListId: String,
    val trackItems: List<TrackItem> = emptyList(),
)
