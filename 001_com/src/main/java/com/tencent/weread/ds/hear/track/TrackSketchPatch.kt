/*
 * Partial sketch update that carries only the duration instead of full track info.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

/**
 * The room and both extras are required, while trackId may be absent.
 */
@Serializable
data class TrackSketchPatch(
    val trackId: String? = null,
    val roomInfo: DraftRoomInfo,
    // 只存时长的patch
    val trackInfo: TrackDurationPatch? = null,
    val trackInfoExtra: TrackSketchInfoExtra,
    val trackIntroExtra: TrackSketchInfoExtra,
)
