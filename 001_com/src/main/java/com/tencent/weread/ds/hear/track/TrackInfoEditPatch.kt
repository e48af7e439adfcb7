/*
 * Serializable optional title and intro, each defaulting to null when absent from input.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackInfoEditPatch(
    val title: String? = null,
    val intro: String? = null,
)
