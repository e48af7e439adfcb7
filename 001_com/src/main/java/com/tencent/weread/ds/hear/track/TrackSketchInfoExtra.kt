/*
 * Holds an optional intro text, used for both the track and intro extras.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackSketchInfoExtra(
    val intro: String? = null,
)
