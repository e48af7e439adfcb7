package app.recorder.ui

import app.skin.SkinBuilder
import com.tencent.wehear.R

/**
 * Selected tag text. Same attribute as CountdownColorSkin.
 */
val TagSelectedTextSkin: (SkinBuilder.() -> Unit) = {
    textColor(R.attr.wh_skin_support_color_17)
}
