package com.tencent.wehear.business.album.view

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as i_2

/**
 * Passed to d_2.h for freeLookTimeTv with one attribute id.
 */
internal object TextAttrs : (i_2) -> Unit {
    override fun invoke(builder: i_2) {
        builder.textColor(2130969800)
    }

}
