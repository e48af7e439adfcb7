/*
 * Skin block for FillStyle4Button, kept as one shared function object. It maps the text and border
 * colours to theme attributes, so a skin switch recolours the button.
 */
package com.tencent.wehear.ui.btn

import app.theme.borderColor
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

class FillStyle4SkinConfig private constructor(): (QMUISkinValueBuilder) -> Unit {
    companion object {
        val instance = FillStyle4SkinConfig()
    }

    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.textColor(R.attr.wh_skin_support_color_s_00_with_alpha_75)
        builder.borderColor(R.attr.wh_skin_support_color_00)
    }
}
