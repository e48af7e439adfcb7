/*
 * Skin recipe giving a view a bottom separator in the theme's separator color.
 */
package app.album2

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

internal val SeparatorColorSkin: QMUISkinValueBuilder.() -> Unit =
    {
        bottomSeparator(R.attr.wh_skin_support_color_separator)
    }
