/*
 * Skin builder that gives the empty view the block background color 02.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val EmptyViewSkin: QMUISkinValueBuilder.() -> Unit = {
    background(R.attr.wh_skin_support_color_block_bg_02)
}
