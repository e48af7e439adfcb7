/*
 * Serializable request carrying the single, non-null id of the track to submit.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackSubmitReq(
    val submitTrackId: String
)
