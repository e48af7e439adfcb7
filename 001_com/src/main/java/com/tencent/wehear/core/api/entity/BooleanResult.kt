/*
 * Wraps a byte success flag; isSuccess is true only when the byte equals exactly 1, so 2 reads as
 * false.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BooleanResult(
    var success: Byte = 0
) {
    constructor(success: Boolean) : this((if (success) 1 else 0).toByte())

    val isSuccess: Boolean
        get() = success.toInt() == 1
}
