/*
 * Skin builder that paints the track list layout background with block color 02.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val LayoutSkin: QMUISkinValueBuilder.() -> Unit = {
    background(R.attr.wh_skin_support_color_block_bg_02)
}
