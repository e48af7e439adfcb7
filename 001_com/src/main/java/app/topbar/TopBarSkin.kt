/*
 * Styles a bar layout as a bottom bar: a 32dp shadow at full alpha, a top-only divider of
 * thickness 1 in the separator color, and skin bindings for the top separator and background.
 */
package app.topbar

import app.theme.backgroundColor
import app.theme.separatorColor
import android.view.View
import views.applySkin
import util.AttrResolver
import com.qmuiteam.qmui.layout.IQMUILayout
import dimen.DimenUtils
import com.tencent.wehear.R

object TopBarSkin {
    @JvmStatic
    fun applyStyle(topBar: IQMUILayout) {
        // The cast is unchecked, so a layout that is not a View throws ClassCastException.
        val v = topBar as View
        topBar.shadowElevation = DimenUtils.dpToPx(v, 32)
        topBar.shadowAlpha = 1f
        topBar.onlyShowTopDivider(
            0,
            0,
            1,
            AttrResolver.resolveColor(v.context, R.attr.combo_skin_support_bottom_bar_separator_color)
        )
        v.applySkin {
            topSeparator(R.attr.combo_skin_support_bottom_bar_separator_color)
            background(R.attr.combo_skin_support_bottom_bar_bg)
        }
    }
}
