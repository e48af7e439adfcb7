/*
 * Holds a serializable track sketch that pairs the track data with optional room details.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

/**
 * Missing roomInfo and extra fields deserialize to their default values.
 */
@Serializable
data class TrackSketchTO(
    val trackId: String?,
    val trackInfo: TrackTO,
    val roomInfo: DraftRoomInfo? = null,

    val trackInfoExtra: TrackSketchInfoExtra = TrackSketchInfoExtra(),
    val trackIntroExtra: TrackSketchInfoExtra = TrackSketchInfoExtra()
)
