package app.recorder.ui

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder as SkinBuilder
import com.tencent.wehear.R

/**
 * Selected tag text. Same attribute as CountdownColorSkin.
 */
val TagSelectedTextSkin: (SkinBuilder.() -> Unit) = {
    textColor(R.attr.wh_skin_support_color_17)
}
