/*
 * Skin block for the countdown text color; NotifyPrepareCountdown applies it to each digit it
 * shows.
 */
package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

val CountdownColorSkin: (QMUISkinValueBuilder.() -> Unit) = {
    textColor(R.attr.wh_skin_support_color_17)
}
