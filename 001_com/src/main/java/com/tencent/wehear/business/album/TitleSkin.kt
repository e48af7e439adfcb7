/*
 * Skin builder that colors the section header title with theme support color 00.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val TitleSkin: QMUISkinValueBuilder.() -> Unit = {
    textColor(R.attr.wh_skin_support_color_00)
}
