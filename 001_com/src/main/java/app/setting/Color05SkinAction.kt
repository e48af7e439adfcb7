/*
 * Skin rule that sets a view's text colour to attribute 05.
 */
package app.setting

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val Color05SkinAction: QMUISkinValueBuilder.() -> Unit = {
    textColor(R.attr.wh_skin_support_color_05)
}
