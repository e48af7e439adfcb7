/*
 * Moshi JSON body with a generated adapter, pairing a disHubToken value with a device id.
 */
package com.tencent.wehear.push

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UnbindGapTokenBody(
    val disHubToken: Long,
    val deviceId: String,
)
