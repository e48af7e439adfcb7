/*
 * Groups an AlbumNet, an AlbumExtra and a list of JSON objects, each nullable and null until set.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.AlbumExtra
import kotlinx.serialization.json.JsonObject

@JsonClass(generateAdapter = true)
class AlbumInfoNet {
    var albumInfo: AlbumNet? = null

    var albumInfoExtra: AlbumExtra? = null

    var users: List<JsonObject>? = null
}
