package app.setting

import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder

/**
 * Sets only the text color attribute; the background is left untouched.
 */
val Color05SkinAction: SkinBuilder.() -> Unit = {
    textColor(R.attr.wh_skin_support_color_05)
}
