/*
 * Holds one required list of strings, serialized under the JSON key albums.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
class AlbumUpdateTimeBody(
    var albums: List<String>
)
