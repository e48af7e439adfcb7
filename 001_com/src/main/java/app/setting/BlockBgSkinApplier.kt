/*
 * Skin rule giving a view the block background colour attribute as its background.
 */
package app.setting

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val BlockBgSkinApplier: QMUISkinValueBuilder.() -> Unit = {
    background(R.attr.wh_skin_support_color_block_bg_01)
}
