/*
 * File-private skin rule that sets only the common list background attribute.
 */
package app.setting

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

private val ListBgSkinAction: QMUISkinValueBuilder.() -> Unit = {
    background(R.attr.qmui_skin_support_s_common_list_bg)
}
