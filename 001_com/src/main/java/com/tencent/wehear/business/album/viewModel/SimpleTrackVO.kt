/*
 * Moshi-serializable pair of a track id and its album id.
 */
package com.tencent.wehear.business.album.viewModel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SimpleTrackVO(
    val trackId: String, val albumId: String
)
