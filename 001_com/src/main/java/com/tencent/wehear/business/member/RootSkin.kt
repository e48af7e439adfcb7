/*
 * Supplies a QMUI skin rule that sets a view's background from the wh_skin_support_color_bg_01
 * attribute.
 */
package com.tencent.wehear.business.member

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

object RootSkin : (QMUISkinValueBuilder)->Unit {
    override fun invoke(skin: QMUISkinValueBuilder) {
        skin.background(R.attr.wh_skin_support_color_bg_01)
    }
}
