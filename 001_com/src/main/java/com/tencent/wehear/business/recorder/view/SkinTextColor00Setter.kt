package com.tencent.wehear.business.recorder.view

import com.tencent.wehear.R

import skin.SkinBuilder

/**
 * Applies skin text colour 00 to the finish title.
 */
object SkinTextColor00Setter : (SkinBuilder) -> Unit {
    override fun invoke(skinBuilder: SkinBuilder) {
        skinBuilder.textColor(R.attr.wh_skin_support_color_00)
    }
}
