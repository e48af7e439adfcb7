package com.tencent.wehear.ui.cover

import app.theme.borderColor
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder
import com.tencent.wehear.R

class AvatarViewSkinConfig private constructor() : (SkinBuilder) -> Unit {
    companion object {
        val instance: AvatarViewSkinConfig = AvatarViewSkinConfig()
    }

    /**
     * Only the border color is skinned; AvatarView sets the width.
     */
    override fun invoke(builder: SkinBuilder) {
        builder.borderColor(R.attr.wh_skin_support_color_separator)
    }
}
