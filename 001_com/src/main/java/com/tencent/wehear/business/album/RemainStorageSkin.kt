/*
 * Skin builder that colors the remaining-storage text with theme support color 09.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val RemainStorageSkin: QMUISkinValueBuilder.() -> Unit = {
    textColor(R.attr.wh_skin_support_color_09)
}
