/*
 * Serializable request naming a track by track_id, with TrackTag objects to insert and tag strings
 * to remove.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateTrackTagReq(
    @SerialName("track_id")
    val trackId: String,
    val inserted: Set<TrackTag>,
    val removed: Set<String>,
)
