/*
 * Holds one hex color string together with its lookup key.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CoverBoxInfoColorsItem {
    var hex: String? = null
    var key: String? = null
}
