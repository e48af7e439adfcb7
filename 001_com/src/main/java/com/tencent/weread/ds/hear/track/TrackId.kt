/*
 * Serializable pair of track and album id strings; neither has a default, so both are required.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackId(
    val trackId: String,
    val albumId: String,
)
