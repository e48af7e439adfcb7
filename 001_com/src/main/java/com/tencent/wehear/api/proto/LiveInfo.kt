/*
 * Mutable holder for a state code, a title and two int counts, defaulting to 0 and "".
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LiveInfo {
    var state: Int = 0
    var title: String = ""
    var onlineUserCount: Int = 0
    var totalListenCnt: Int = 0
}
