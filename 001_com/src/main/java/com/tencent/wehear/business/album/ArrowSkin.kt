package com.tencent.wehear.business.album

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Tints the arrow drawable by attribute so it follows the current skin.
 */
val ArrowSkin: SkinBuilder.() -> Unit = {
    tintColor(R.attr.wh_skin_support_color_06)
}
