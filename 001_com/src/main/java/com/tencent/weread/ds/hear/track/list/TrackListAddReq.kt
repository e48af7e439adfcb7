/*
 * Request body for adding a named track list; all three fields are required when decoding.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.Serializable

@Serializable
data class TrackListAddReq(
    val name: String,
    val description: String,
    val trackItems: List<TrackItem>
)
