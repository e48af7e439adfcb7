/*
 * Supplies a QMUI skin rule that ties a view's text color to the theme attribute
 * wh_skin_support_color_00.
 */
package com.tencent.wehear.business.login.sheet

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

object TitleColorSkin : (QMUISkinValueBuilder)->Unit {
    override fun invoke(skin: QMUISkinValueBuilder) {
        skin.textColor(R.attr.wh_skin_support_color_00)
    }
}
