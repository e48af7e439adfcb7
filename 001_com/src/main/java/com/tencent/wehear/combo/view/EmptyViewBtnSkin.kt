/*
 * Skin block for the empty-view button, taking its text color and background from skin-support
 * attributes.
 */
package com.tencent.wehear.combo.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

object EmptyViewBtnSkin : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(skinBuilder: QMUISkinValueBuilder) {
        skinBuilder.textColor(R.attr.qmui_skin_support_empty_view_btn_text_color)
        skinBuilder.background(R.attr.qmui_skin_support_round_btn_bg_color)
    }

}
