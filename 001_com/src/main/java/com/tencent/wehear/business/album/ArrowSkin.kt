/*
 * Skin builder that tints an icon with the theme attribute support color 06.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val ArrowSkin: QMUISkinValueBuilder.() -> Unit = {
    tintColor(R.attr.wh_skin_support_color_06)
}
