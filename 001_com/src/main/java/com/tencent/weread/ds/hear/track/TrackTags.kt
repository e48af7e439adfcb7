/*
 * Serializable wrapper carrying a list of TrackTag values; tags has no default.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackTags(
    val tags: List<TrackTag>,
)
