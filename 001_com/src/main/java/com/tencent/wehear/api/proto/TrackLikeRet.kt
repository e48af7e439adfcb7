/*
 * Mutable holder for a single like total, read and written by TrackLikeRetJsonAdapter.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TrackLikeRet {
    var totalLikeCount: Long = 0
}
