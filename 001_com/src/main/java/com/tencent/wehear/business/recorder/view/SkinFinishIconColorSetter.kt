/*
 * Gives the finish icon a skinned translucent background with a fixed white tint.
 */
package com.tencent.wehear.business.recorder.view

import com.tencent.wehear.R

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

object SkinFinishIconColorSetter : (QMUISkinValueBuilder) -> Unit {
    override fun invoke(skinBuilder: QMUISkinValueBuilder) {
        // Background and tint together keep the icon readable.
        skinBuilder.background(R.attr.wh_skin_support_color_00_with_alpha_03)
        skinBuilder.tintColor(R.attr.wh_skin_support_color_fix_white)
    }
}
