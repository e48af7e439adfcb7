/*
 * Skin block that sets a view's background to the block background skin attribute; used by
 * createTabSegmentLayout.
 */
package com.tencent.wehear.arch

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

object SkinBlockBgSetter : Function1<QMUISkinValueBuilder, Unit> {

    override fun invoke(skin: QMUISkinValueBuilder) {
        skin.background(R.attr.wh_skin_support_color_block_bg_05)
    }
}
