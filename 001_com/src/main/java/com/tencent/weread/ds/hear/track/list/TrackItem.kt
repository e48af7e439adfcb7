/*
 * One track entry; a missing description decodes as empty and a missing album id as null.
 */
package com.tencent.weread.ds.hear.track.list

import kotlinx.serialization.Serializable

@Serializable
data class TrackItem(
        val trackId: String,
        val description: String = "",
        val albumId: String? = null
)
