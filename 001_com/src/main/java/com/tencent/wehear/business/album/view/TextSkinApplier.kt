package com.tencent.wehear.business.album.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

/**
 * The trailing Unit makes this lambda's type (QMUISkinValueBuilder) -> Unit.
 */
internal val TextSkinApplier = { skin: QMUISkinValueBuilder ->
    skin.textColor(R.attr.wh_skin_support_color_05)
    Unit
}
