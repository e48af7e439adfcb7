/*
 * Skin rule that sets a view's background to the block background attribute.
 */
package app.setting

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val BlockBgSkinAction: QMUISkinValueBuilder.() -> Unit = {
    background(R.attr.wh_skin_support_color_block_bg_01)
}
