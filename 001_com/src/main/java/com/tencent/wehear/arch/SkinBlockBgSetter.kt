package com.tencent.wehear.arch

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinValueBuilder

/**
 * Skin block that sets the tab segment background attribute.
 */
object SkinBlockBgSetter : Function1<SkinValueBuilder, Unit> {

    override fun invoke(skin: SkinValueBuilder) {
        skin.background(R.attr.wh_skin_support_color_block_bg_05)
    }
}
