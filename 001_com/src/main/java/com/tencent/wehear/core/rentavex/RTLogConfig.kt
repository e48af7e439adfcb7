/*
 * Immutable settings read from JSON: an on/off switch plus a batching size and interval.
 */
package com.tencent.wehear.core.rentavex

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RTLogConfig(
    val isEnabled:Boolean,
    val batchingSize:Int,
    val batchingInterval:Int,
) {}
