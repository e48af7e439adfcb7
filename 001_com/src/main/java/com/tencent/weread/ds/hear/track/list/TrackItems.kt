/*
 * Wraps a list of track items; decoding fails if the list is missing.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.Serializable

@Serializable
data class TrackItems(
        val trackItems: List<TrackItem>
)
