/*
 * Serializable sketch of one track, pairing its id with full track details.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

/**
 * Decoded input must carry trackId and trackInfo; the other three fields fall back to their
 * defaults.
 */
@Serializable
data class TrackSketchInfo(
    val trackId: String,
    // 音轨信息
    val trackInfo: TrackTO,
    // 直播间信息
    val roomInfo: DraftRoomInfo? = null,
    // 其他音轨信息
    val trackInfoExtra: TrackSketchInfoExtra = TrackSketchInfoExtra(),
    // 其他简介信息
    val trackIntroExtra: TrackSketchInfoExtra = TrackSketchInfoExtra(),
)
