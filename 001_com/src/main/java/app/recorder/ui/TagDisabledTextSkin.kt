/*
 * Text color skin that TagAdapter applies to hidden tag names.
 */
package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

val TagDisabledTextSkin: (QMUISkinValueBuilder.() -> Unit) = {
    textColor(R.attr.wh_skin_support_color_10)
}
