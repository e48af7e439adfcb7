/*
 * Text color skin for selected tag names; it uses the same attribute as the countdown color skin.
 */
package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

val TagSelectedTextSkin: (QMUISkinValueBuilder.() -> Unit) = {
    textColor(R.attr.wh_skin_support_color_17)
}
