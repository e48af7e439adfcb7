package com.tencent.wehear.business.recorder.view

import com.tencent.wehear.R

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Applies skin text colour 00 to the finish title.
 */
object SkinTextColor00Setter : (SkinBuilder) -> Unit {
    override fun invoke(skinBuilder: SkinBuilder) {
        skinBuilder.textColor(R.attr.wh_skin_support_color_00)
    }
}
