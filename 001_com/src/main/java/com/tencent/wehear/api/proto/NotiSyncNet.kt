/*
 * Mutable holder: syvodex, syvodexCancel and notifyCount default to 0 or false, and the other
 * properties default to null.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NotiSyncNet {
    var syvodex: Long = 0L
    var syvodexCancel: Boolean = false
    var gifts: List<String>? = null
    var followUpdate: Int? = null
    var activities: List<MineActivitySyncNet>? = null
    var notifyCount: Long = 0
    var podcastNewCount: Int? = null
}
