/*
 * Skin recipe that tints a view with the theme's support color 04.
 */
package app.album2

import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.tencent.wehear.R

internal val Color04Skin: QMUISkinValueBuilder.() -> Unit =
    {
        tintColor(R.attr.wh_skin_support_color_04)
    }
