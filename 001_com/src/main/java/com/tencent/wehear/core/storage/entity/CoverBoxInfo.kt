/*
 * Moshi-mapped cover metadata: a blurhash, keyed hex colors, a custom cover, a dominant color and
 * a float rect, plus helpers that turn keyed colors into Android color ints.
 */
package com.tencent.wehear.core.storage.entity

import android.graphics.Color
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CoverBoxInfo {
    var blurhash: String? = null
    var colors: List<CoverBoxInfoColorsItem>? = null
    var custom_cover: String? = null
    var dominate_color: DominateColor? = null
    var rect: FloatArray? = null

    fun gradientColorStart(): Int? {
        return preferColor("4/4")
    }

    fun placeHolderColor(): Int? {
        return preferColor("6/4")
    }

    /**
     * Returns the first entry that has a non-null hex and an exactly matching key, parsed by
     * Color.parseColor. A malformed hex, a missing key or null colors all give null rather than
     * throwing.
     */
    fun preferColor(key: String): Int? {
        val findFirst = this.colors?.firstOrNull {
            it.hex != null && it.key == key
        }?.hex
        if (findFirst != null) {
            try {
                return Color.parseColor(findFirst)
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }
}
