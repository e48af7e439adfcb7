/*
 * Skin rule for list rows: text in colour 17 over the common list background.
 */
package app.setting

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

val ListBgColor17SkinAction: QMUISkinValueBuilder.() -> Unit = {
    textColor(R.attr.wh_skin_support_color_17)
    background(R.attr.qmui_skin_support_s_common_list_bg)
}
