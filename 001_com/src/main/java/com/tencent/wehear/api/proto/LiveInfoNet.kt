/*
 * Mutable wrapper around one optional LiveInfo, null by default.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LiveInfoNet {
    var liveInfo: LiveInfo? = null
}
