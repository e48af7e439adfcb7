package com.tencent.wehear

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Card background colour, taken from the current skin attribute.
 */
object BlockBackgroundSkin : (SkinBuilder) -> Unit {
    override fun invoke(skin: SkinBuilder) {
        skin.background(R.attr.wh_skin_support_color_block_bg_01)
    }
}
