/*
 * Serializable holder for one Long version; a missing field decodes as 0.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.Serializable

@Serializable
data class TrackListVersion(
    val version: Long = 0L
)
