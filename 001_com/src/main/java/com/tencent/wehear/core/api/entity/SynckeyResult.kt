/*
 * Holds a long synckey that defaults to 0, and is open so that other results can inherit it.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class SynckeyResult {
    var synckey: Long = 0L
}
