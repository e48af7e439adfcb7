/*
 * Tint skin for the delete icon of visible, unselected tags.
 */
package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

val TagNormalDeleteSkin: (QMUISkinValueBuilder.() -> Unit) = {
    tintColor(R.attr.wh_skin_support_color_09)
}
