package com.tencent.wehear

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Body text colour, taken from the current skin attribute.
 */
object BodyTextSkin : (SkinBuilder) -> Unit {
    override fun invoke(skin: SkinBuilder) {
        skin.textColor(R.attr.wh_skin_support_color_04)
    }
}
