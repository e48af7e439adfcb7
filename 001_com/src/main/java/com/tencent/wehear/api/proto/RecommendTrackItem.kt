/*
 * Holds one recommended track: its album id and track details, both optional.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecommendTrackItem {
    var albumId: String? = null
    var trackInfo: TrackNet? = null
}
