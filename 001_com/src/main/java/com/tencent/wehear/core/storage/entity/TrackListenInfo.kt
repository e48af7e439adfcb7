/*
 * Holds four listening counters, each defaulting to zero, and asks Moshi to generate a JSON
 * adapter.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TrackListenInfo(
    var listenCnt: Int = 0,
    var finishRate: Int = 0,
    var listenSubCnt: Int = 0,
    var finishCnt: Int = 0
)
