/*
 * Moshi-serialized wrapper holding a single mutable listenTime with no default.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ListenTimeBody(
    var listenTime: Long
)
