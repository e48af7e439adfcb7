/*
 * Serializable track list model whose serialized key tracklistId fills trackListId.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing description or trackItems decodes to its empty default.
 */
@Serializable
data class RemoteTrackList(
    val name: String,
    @SerialName("tracklistId")
    val trackListId: String,
    val description: String = "",
    val trackItems: List<TrackItem> = emptyList()
)
