/*
 * Serializable request combining trackId, an integer updateType and its TrackUpdateContent
 * payload.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

/**
 * All three properties lack defaults, so decoding fails when any is missing.
 */
@Serializable
data class TrackUpdateReq(
    val trackId: String,
    val updateType: Int,
    val updateContent: TrackUpdateContent

)
