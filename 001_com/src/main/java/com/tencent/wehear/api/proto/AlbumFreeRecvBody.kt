/*
 * Moshi-serialized payload that names an album, a source, a gift id, a whole-album flag and the
 * track ids.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true,
)
class AlbumFreeRecvBody(
    var albumId: String,
    var source: String,
    var giftId: String,
    var wholeRecv: Boolean,
    var trackIds: List<String>,
)
