/*
 * Holds a member count and an optional list of welfare items.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WelfareAfterPlayLimitNet {
    var memberCount: Long = 0L

    var welfares: List<WelfareItem>? = null
}
