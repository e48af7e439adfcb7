/*
 * Recommended track payload: albums, track items and users, all optional lists, with each user
 * left as an untyped JSON object.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import kotlinx.serialization.json.JsonObject

@JsonClass(generateAdapter = true)
class RecommendTrackListNet {
    var albums: List<AlbumNet>? = null
    var recommendTrackList: List<RecommendTrackItem>? = null
    var users: List<JsonObject>? = null
}
