/*
 * Holds a receive-source string and a count of seconds.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WelfareItemInfo {
    var recvSource: String? = null
    var secs: Long = 0
}
