/*
 * Background skin for selected tags, taken from an alpha variant of the selected text color
 * attribute.
 */
package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

val TagSelectedBackgroundSkin: (QMUISkinValueBuilder.() -> Unit) = {
    background(R.attr.wh_skin_support_color_17_with_alpha_01)
}
