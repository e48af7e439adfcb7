/*
 * Uses the same background attribute as DefaultBgSkinApplier; CommentBulletItemView registers it
 * when self returns to false.
 */
package com.tencent.wehear.business.album.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

internal val UnselfBgSkinApplier = { skin: QMUISkinValueBuilder ->
    skin.background(R.attr.wh_skin_support_color_10)
    Unit
}
