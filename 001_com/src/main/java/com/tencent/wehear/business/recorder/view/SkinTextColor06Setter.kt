/*
 * Sets text color from skin attribute 06.
 */
package com.tencent.wehear.business.recorder.view

import com.tencent.wehear.R

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

object SkinTextColor06Setter : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(skinBuilder: QMUISkinValueBuilder) {
        // Used for the album title.
        skinBuilder.textColor(R.attr.wh_skin_support_color_06)
    }
}
