/*
 * Skin callback that sets a view's text color from the skin attribute used for titles.
 */
package com.tencent.wehear

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

object TitleTextSkin : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(skin: QMUISkinValueBuilder) {
        skin.textColor(R.attr.wh_skin_support_color_00)
    }
}
