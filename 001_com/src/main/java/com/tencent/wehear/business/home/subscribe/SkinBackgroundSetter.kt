package com.tencent.wehear.business.home.subscribe

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Skin rule that sets the wh_skin_support_color_bg_01 attribute as the background.
 */
internal object SkinBackgroundSetter : Function1<SkinBuilder, Unit> {
    override fun invoke(value: SkinBuilder) {
        value.background(R.attr.wh_skin_support_color_bg_01)
    }
}
