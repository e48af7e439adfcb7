/*
 * Holds the result of a track unlock, giving every property a default so that any JSON key may be
 * missing.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UnlockTrackResponse(
    var giftId: String? = null,
    var curNum: Int = 0,
    var allNum: Int = 0,
    var unlockNum: Int = 0,
    var status: Int = 0,
    var senderUrl: String? = null,
    var recentUnlockPerson: List<String> = emptyList()
)
