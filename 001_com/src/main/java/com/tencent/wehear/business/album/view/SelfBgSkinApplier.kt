/*
 * Skin lambda for a bullet whose self flag is true: background from the color_17 attribute.
 */
package com.tencent.wehear.business.album.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

internal val SelfBgSkinApplier = { skin: QMUISkinValueBuilder ->
    skin.background(R.attr.wh_skin_support_color_17)
    Unit
}
