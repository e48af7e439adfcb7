/*
 * Skin lambda that sets the background to the color_10 attribute; CommentBulletItemView registers
 * it in init.
 */
package com.tencent.wehear.business.album.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

internal val DefaultBgSkinApplier = { skin: QMUISkinValueBuilder ->
    skin.background(R.attr.wh_skin_support_color_10)
    Unit
}
