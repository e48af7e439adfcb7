/*
 * Wraps one mutable album id, serialized as an albumId object.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AlbumIdBody(var albumId: String)
