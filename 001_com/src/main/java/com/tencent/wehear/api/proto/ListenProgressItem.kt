/*
 * Mutable record serialized with Moshi; seven properties have no default and must always be given,
 * while albumId, tracklistId, isMember, isSubscribed and tracklistVersion fall back to defaults.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ListenProgressItem(
    var albumId: String? = null,
    var tracklistId: String? = null,
    var trackId: String,
    var trackProgress: Int,
    var listenTime: Long,
    var deviceId: String,
    var isMember: Boolean = false,
    var localCount: Int,
    var isSubscribed: Boolean = false,
    var timestamp: Long,
    var netType: String,
    var tracklistVersion: Long = 0L
)
