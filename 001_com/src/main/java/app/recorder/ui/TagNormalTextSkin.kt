/*
 * Text color skin for the names of visible, unselected tags.
 */
package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

val TagNormalTextSkin: (QMUISkinValueBuilder.() -> Unit) = {
    textColor(R.attr.wh_skin_support_color_03)
}
