/*
 * Sets the wh_skin_support_color_bg_01 theme attribute as the background on a QMUI skin value
 * builder.
 */
package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

internal object SkinBackgroundSetter : Function1<QMUISkinValueBuilder, Unit> {
    override fun invoke(value: QMUISkinValueBuilder) {
        value.background(R.attr.wh_skin_support_color_bg_01)
    }
}
