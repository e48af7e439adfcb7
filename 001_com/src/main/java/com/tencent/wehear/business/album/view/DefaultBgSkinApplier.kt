package com.tencent.wehear.business.album.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Same attribute as UnselfBgSkinApplier, matching the initial self = false state.
 */
internal val DefaultBgSkinApplier = { skin: SkinBuilder ->
    skin.background(R.attr.wh_skin_support_color_10)
    Unit
}
