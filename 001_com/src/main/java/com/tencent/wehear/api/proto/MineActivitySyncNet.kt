/*
 * Moshi-serialized record with activity starting at 0L, cancel at false and id at null.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MineActivitySyncNet {
    var activity: Long = 0L
    var cancel: Boolean = false
    var id: String? = null
}
