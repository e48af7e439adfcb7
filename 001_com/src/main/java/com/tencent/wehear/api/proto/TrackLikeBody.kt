package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

/**
 * The constructor needs all three values; isLike and ms_begin may change after construction,
 * trackId may not.
 */
@JsonClass(generateAdapter = true)
class TrackLikeBody(
    val trackId: String,
    var isLike: Int,
    var ms_begin: Long,
)
