package com.tencent.wehear.business.recorder.view

import com.tencent.wehear.R

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Fills the divider with the skin separator colour.
 */
object SkinDividerColorSetter : (SkinBuilder) -> Unit {
    override fun invoke(skinBuilder: SkinBuilder) {
        skinBuilder.background(R.attr.wh_skin_support_color_separator)
    }
}
