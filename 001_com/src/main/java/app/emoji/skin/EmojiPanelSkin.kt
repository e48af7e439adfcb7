/*
 * Holds the emoji panel's layout sizes and skin styling. createSpacing converts fixed dp sizes to
 * pixels for the given context. applyPanelSkin colors the panel's divider, background and
 * indicator view from skin attributes.
 */
package app.emoji.skin

import android.content.Context
import app.emoji.input.EmojiPanelLayoutConfig
import androidx.compose.ui.platform.EditorControllers
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.wehear.R
import com.tencent.weread.component.emoji.view.EmojiPanel
import com.qmuiteam.qmui.kotlin.skin

object EmojiPanelSkin {
fun createSpacing(context: Context): EmojiPanelLayoutConfig {
    return EmojiPanelLayoutConfig(
        itemSize = context.dip(30),
        horMinSpace = context.dip(12),
        verticalSpace = context.dip(14),
        topPadding = context.dip(24),
        bottomPadding = context.dip(10),
        horPadding = context.dip(20),
    )
}

fun applyPanelSkin(panel: EmojiPanel, attrs: EditorControllers) {
    // Sets the divider from the current skin color right away, and the skin block below registers
    // the same attribute for later skin changes.
    panel.onlyShowTopDivider(0, 0, 1, QMUISkinHelper.getSkinColor(panel.rootView, R.attr.wh_skin_support_color_separator))
    panel.skin {
        topSeparator(R.attr.wh_skin_support_color_separator)
        background(R.attr.wh_skin_support_color_block_bg_05)
    }
    panel.indicatorView.apply {
        normalColorAttr = R.attr.wh_skin_support_color_09
        selectedColorAttr = R.attr.wh_skin_support_color_07
        // Refreshes the view so the new color attributes take effect at once.
        QMUISkinHelper.refreshViewSkin(this)
    }
}
}
