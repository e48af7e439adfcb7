package com.tencent.wehear.business.recorder.view

import com.tencent.wehear.R

import skin.SkinBuilder

/**
 * Applies skin text colour 06 to the album title.
 */
object SkinTextColor06Setter : (SkinBuilder) -> Unit {
    override fun invoke(skinBuilder: SkinBuilder) {
        skinBuilder.textColor(R.attr.wh_skin_support_color_06)
    }
}
