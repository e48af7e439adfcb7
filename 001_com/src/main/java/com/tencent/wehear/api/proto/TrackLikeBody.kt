/*
 * Mutable holder for trackId, isLike and ms_begin, defaulting to "", 1 and 0.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TrackLikeBody(
    var trackId: String = "",
    var isLike: Int = 1,
    var ms_begin: Long = 0L,
)
