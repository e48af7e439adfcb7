package app.emoji.skin

import android.content.Context
import app.emoji.input.EmojiPanelLayoutConfig
import androidx.compose.ui.platform.EditorControllers
import com.qmuiteam.qmui.skin.QMUISkinHelper
import cm.j_2
import com.tencent.wehear.R
import com.tencent.weread.component.emoji.view.EmojiPanel
import com.qmuiteam.qmui.kotlin.skin

object EmojiPanelSkin {
fun createSpacing(context: Context): EmojiPanelLayoutConfig {
    return EmojiPanelLayoutConfig(
        itemSize = j_2.A(context, 30),
        horMinSpace = j_2.A(context, 12),
        verticalSpace = j_2.A(context, 14),
        topPadding = j_2.A(context, 24),
        bottomPadding = j_2.A(context, 10),
        horPadding = j_2.A(context, 20),
    )
}

fun applyPanelSkin(panel: EmojiPanel, attrs: EditorControllers) {
    // The divider is one unit thick and top-only. Its colour is read from the root view now, and
    // the skin block below names the same separator attribute.
    panel.onlyShowTopDivider(0, 0, 1, QMUISkinHelper.getSkinColor(panel.rootView, R.attr.wh_skin_support_color_separator))
    panel.skin {
        topSeparator(R.attr.wh_skin_support_color_separator)
        background(R.attr.wh_skin_support_color_block_bg_05)
    }
    // Both colour attributes are set before f_2.d is called on the indicator.
    panel.indicatorView.apply {
        normalColorAttr = R.attr.wh_skin_support_color_09
        selectedColorAttr = R.attr.wh_skin_support_color_07
        QMUISkinHelper.refreshViewSkin(this)
    }
}
}
