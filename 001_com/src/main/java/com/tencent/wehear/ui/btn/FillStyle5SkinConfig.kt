/*
 * Skin block for FillStyle5Button, held as one shared instance behind a private constructor. It
 * binds the background and text colours to theme attributes that the skin manager resolves.
 */
package com.tencent.wehear.ui.btn

import app.theme.backgroundColor
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

class FillStyle5SkinConfig private constructor(): (QMUISkinValueBuilder) -> Unit {
    companion object {
        val instance = FillStyle5SkinConfig()
    }

    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.backgroundColor(R.attr.wh_skin_support_color_17)
        builder.textColor(R.attr.wh_skin_support_color_fix_white)
    }
}
