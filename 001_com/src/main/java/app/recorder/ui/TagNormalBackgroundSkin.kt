/*
 * Background skin for visible, unselected tags; it uses the same attribute as the hidden tag
 * background.
 */
package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

val TagNormalBackgroundSkin: (QMUISkinValueBuilder.() -> Unit) = {
    background(R.attr.wh_skin_support_color_00_with_alpha_01)
}
