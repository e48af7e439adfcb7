/*
 * A singleton skin rule that, given a QMUI skin value builder, sets its text color.
 */
package com.tencent.wehear.business.album.view

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

internal object TextAttrs : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.textColor(2130969800)
    }

}
