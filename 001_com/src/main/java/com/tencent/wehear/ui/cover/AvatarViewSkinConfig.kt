/*
 * Skin block for AvatarView, one shared instance, that binds only the border colour to the
 * separator theme attribute so it updates on skin change.
 */
package com.tencent.wehear.ui.cover

import app.theme.borderColor
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

class AvatarViewSkinConfig private constructor() : (QMUISkinValueBuilder) -> Unit {
    companion object {
        val instance: AvatarViewSkinConfig = AvatarViewSkinConfig()
    }

    override fun invoke(builder: QMUISkinValueBuilder) {
        builder.borderColor(R.attr.wh_skin_support_color_separator)
    }
}
