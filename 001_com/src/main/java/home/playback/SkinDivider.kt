/*
 * Gives a top bar a top-only divider whose color is resolved from the theme now, then registers
 * skin rules so the separator and background follow later skin changes.
 */
package home.playback

import android.view.View
import com.tencent.wehear.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import util.AttrResolver
import com.qmuiteam.qmui.kotlin.skin

fun QMUITopBarLayout.skinDivider() {
    val view = this as View
    onlyShowTopDivider(
        0, 0, 1,
        AttrResolver.resolve(view.context, R.attr.combo_skin_support_bottom_bar_separator_color)
    )
    view.skin {
        topSeparator(R.attr.combo_skin_support_bottom_bar_separator_color)
        background(R.attr.wh_skin_support_color_block_bg_05)
    }
}
