package com.tencent.wehear.business.member

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder
import com.tencent.wehear.R

/**
 * Same background attribute as RootSkin, so the top bar matches the page.
 */
object TopBarSkin : (SkinBuilder)->Unit {
    override fun invoke(skin: SkinBuilder) {
        skin.background(R.attr.wh_skin_support_color_bg_01)
    }
}
