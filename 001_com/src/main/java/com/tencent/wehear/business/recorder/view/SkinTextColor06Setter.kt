package com.tencent.wehear.business.recorder.view

import com.tencent.wehear.R

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Applies skin text colour 06 to the album title.
 */
object SkinTextColor06Setter : (SkinBuilder) -> Unit {
    override fun invoke(skinBuilder: SkinBuilder) {
        skinBuilder.textColor(R.attr.wh_skin_support_color_06)
    }
}
