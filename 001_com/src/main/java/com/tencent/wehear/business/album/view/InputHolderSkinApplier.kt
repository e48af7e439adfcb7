/*
 * Skin lambda that gives the comment prompt its background and text colour attributes.
 */
package com.tencent.wehear.business.album.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

internal val InputHolderSkinApplier = { skin: QMUISkinValueBuilder ->
    skin.background(R.attr.wh_skin_support_color_12_25)
    skin.textColor(R.attr.wh_skin_support_color_09)
    Unit
}
