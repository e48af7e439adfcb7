/*
 * Background skin for hidden tags; it uses the same theme attribute as the normal tag background.
 */
package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

val TagDisabledBackgroundSkin: (QMUISkinValueBuilder.() -> Unit) = {
    background(R.attr.wh_skin_support_color_00_with_alpha_01)
}
