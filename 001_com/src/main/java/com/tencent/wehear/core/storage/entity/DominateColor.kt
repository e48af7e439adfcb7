/*
 * Holds a dominant color as a nullable hex string.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DominateColor {
    var hex: String? = null
}
