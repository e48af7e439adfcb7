/*
 * Supplies the separator color as a skin background.
 */
package com.tencent.wehear.business.recorder.view

import com.tencent.wehear.R

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

object SkinDividerColorSetter : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(skinBuilder: QMUISkinValueBuilder) {
        // Used by the finish layout's divider.
        skinBuilder.background(R.attr.wh_skin_support_color_separator)
    }
}
