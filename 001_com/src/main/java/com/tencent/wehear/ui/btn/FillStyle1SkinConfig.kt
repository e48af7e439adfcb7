/*
 * Skin block for FillStyle1Button and its subclasses, reachable only through the shared instance.
 * It records the background, text and stroke colours as theme attributes, so the skin manager can
 * resolve them again on each skin change.
 */
package com.tencent.wehear.ui.btn

import app.theme.backgroundColor
import app.theme.strokeColor
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

class FillStyle1SkinConfig private constructor() : (QMUISkinValueBuilder) -> Unit {
    companion object {
        val instance: FillStyle1SkinConfig = FillStyle1SkinConfig()
    }

    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.backgroundColor(R.attr.wh_skin_support_color_button)
        builder.textColor(R.attr.wh_skin_support_color_03)
        builder.strokeColor(R.attr.wh_skin_support_color_03)
    }
}
