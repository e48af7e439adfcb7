/*
 * Carries five required numeric fields: three Long and two Int, none nullable.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NotiSyncBody(
    var syvodex: Long,
    var notify: Long,
    var activity: Long,
    var follow: Int,
    var podcast: Int,
)
