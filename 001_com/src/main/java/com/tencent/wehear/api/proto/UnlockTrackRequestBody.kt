/*
 * Request payload for unlocking a track; only opt is required.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UnlockTrackRequestBody(
    var opt: String,
    var senderVid: String? = null,
    var giftId: String? = null,
    var albumId: String? = null,
    var trackId: String? = null
)
