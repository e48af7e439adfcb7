/*
 * Skin builder that gives section headers the bottom-sheet list item background plus a bottom
 * separator in the separator color.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val HeaderSkin: QMUISkinValueBuilder.() -> Unit = {
    background(R.attr.qmui_skin_support_bottom_sheet_list_item_bg)
    bottomSeparator(R.attr.wh_skin_support_color_separator)
}
