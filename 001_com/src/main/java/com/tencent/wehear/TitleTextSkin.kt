package com.tencent.wehear

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Title text colour, taken from the current skin attribute.
 */
object TitleTextSkin : (SkinBuilder) -> Unit {
    override fun invoke(skin: SkinBuilder) {
        skin.textColor(R.attr.wh_skin_support_color_00)
    }
}
