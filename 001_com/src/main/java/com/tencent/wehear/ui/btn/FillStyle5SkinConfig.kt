package com.tencent.wehear.ui.btn

import app.theme.backgroundColor
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder
import com.tencent.wehear.R

class FillStyle5SkinConfig private constructor(): (SkinBuilder) -> Unit {
    companion object {
        val instance = FillStyle5SkinConfig()
    }

    /**
     * Sets both background and text, unlike FillStyle4SkinConfig.
     */
    override fun invoke(builder: SkinBuilder) {
        builder.backgroundColor(R.attr.wh_skin_support_color_17)
        builder.textColor(R.attr.wh_skin_support_color_fix_white)
    }
}
