/*
 * A singleton skin rule that, given a QMUI skin value builder, sets its background.
 */
package com.tencent.wehear.business.album.view

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

internal object LayoutAttrs : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.background(2130969809)
    }
}
