/*
 * Immutable pair of vid and productId, serialized by Moshi's generated adapter.
 */
package com.tencent.wehear.pay

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MidasRemarkInfo(val vid: Long, val productId: String)
