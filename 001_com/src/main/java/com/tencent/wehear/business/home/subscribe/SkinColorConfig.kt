/*
 * Skin styling callback that binds the background and text color to theme attributes, so both
 * follow the active QMUI skin.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

internal object SkinColorConfig : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(p1: QMUISkinValueBuilder) {
        p1.background(
            R.attr.wh_skin_support_color_bg_01
        )
        p1.textColor(R.attr.wh_skin_support_color_07)
    }
}
