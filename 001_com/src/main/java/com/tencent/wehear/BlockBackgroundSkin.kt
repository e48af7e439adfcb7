/*
 * Skin callback that sets a view's background from the block background skin attribute.
 */
package com.tencent.wehear

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

object BlockBackgroundSkin : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(skin: QMUISkinValueBuilder) {
        skin.background(R.attr.wh_skin_support_color_block_bg_01)
    }
}
