/*
 * Holds a numeric gap token and the device id for serialization.
 */
package com.tencent.wehear.push

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GapTokenBody(val gapToken: Long, val deviceId: String)
