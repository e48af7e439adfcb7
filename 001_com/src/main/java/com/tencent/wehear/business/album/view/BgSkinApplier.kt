/*
 * Skin lambda that sets the background to the block_bg_02 skin attribute; AlbumIntroLayout
 * registers it.
 */
package com.tencent.wehear.business.album.view

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

internal val BgSkinApplier = { skin: QMUISkinValueBuilder ->
    skin.background(R.attr.wh_skin_support_color_block_bg_02)
    Unit
}
