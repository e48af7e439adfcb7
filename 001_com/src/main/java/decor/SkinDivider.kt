package decor

import android.view.View
import com.qmuiteam.qmui.kotlin.skin
import com.tencent.wehear.R

/** Binds the top divider to the bottom bar's separator color, so it follows skin changes. */
fun View.applySkinDivider() {
    skin {
        topSeparator(R.attr.combo_skin_support_bottom_bar_separator_color)
    }
}
