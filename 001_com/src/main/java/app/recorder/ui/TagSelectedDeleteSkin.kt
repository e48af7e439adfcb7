/*
 * Delete icon tint for selected tags, taken from an alpha variant of their text color attribute.
 */
package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

val TagSelectedDeleteSkin: (QMUISkinValueBuilder.() -> Unit) = {
    tintColor(R.attr.wh_skin_support_color_17_with_alpha_50)
}
