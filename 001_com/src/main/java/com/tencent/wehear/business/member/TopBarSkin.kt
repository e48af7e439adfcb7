/*
 * Supplies a QMUI skin rule that gives the top bar the wh_skin_support_color_bg_01 background
 * attribute.
 */
package com.tencent.wehear.business.member

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

object TopBarSkin : (QMUISkinValueBuilder)->Unit {
    override fun invoke(skin: QMUISkinValueBuilder) {
        skin.background(R.attr.wh_skin_support_color_bg_01)
    }
}
