/*
 * Skin block that sets the title text color from a skin-support attribute.
 */
package com.tencent.wehear.combo.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

object EmptyViewTitleSkin : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(skinBuilder: QMUISkinValueBuilder) {
        skinBuilder.textColor(R.attr.qmui_skin_support_empty_view_title_color)
    }

}
