/*
 * Pairs one track with its extra data, and either may be null.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.TrackExtra

@JsonClass(generateAdapter = true)
class TrackListItemNet {
    var trackInfo: TrackNet? = null
    var trackInfoExtra: TrackExtra? = null
}
