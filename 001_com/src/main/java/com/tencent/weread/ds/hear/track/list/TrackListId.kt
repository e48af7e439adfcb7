/*
 * Wraps one track list id, serialized under the JSON key tracklistId.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TrackListId(
    @SerialName("tracklistId")
    val trackListId: String,
)
