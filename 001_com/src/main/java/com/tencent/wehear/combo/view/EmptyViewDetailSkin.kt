/*
 * Skin block that sets the detail text color from a skin-support attribute.
 */
package com.tencent.wehear.combo.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

object EmptyViewDetailSkin : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(skinBuilder: QMUISkinValueBuilder) {
        skinBuilder.textColor(R.attr.qmui_skin_support_empty_view_sub_title_color)
    }

}
