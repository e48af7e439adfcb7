/*
 * Serializable holder for one required track id string, with no default value.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackIdSingle(
    val trackId: String,
)
