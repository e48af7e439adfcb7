package com.tencent.wehear.business.album.view

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as i_2

/**
 * Passed to d_2.h for the card itself with one attribute id.
 */
internal object LayoutAttrs : (i_2) -> Unit {
    override fun invoke(builder: i_2) {
        builder.background(2130969809)
    }
}
