/*
 * Holds an optional list of AlbumUpdateTimeItemNet entries under items.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
class AlbumUpdateTimeNet {
    var items: List<AlbumUpdateTimeItemNet>? = null
}
