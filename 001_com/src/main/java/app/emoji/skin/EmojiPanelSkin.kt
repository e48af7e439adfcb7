package app.emoji.skin

import android.content.Context
import app.emoji.input.EmojiPanelLayoutConfig
import app.voip.room.RoomRoleMapper
import ca.f_2
import cm.j_2
import com.tencent.wehear.R
import com.tencent.weread.component.emoji.view.EmojiPanel
import com.qmuiteam.qmui.kotlin.skin

fun createSpacing(context: Context): EmojiPanelLayoutConfig {
    return EmojiPanelLayoutConfig(
        horizontalSpacing = j_2.A(context, 30),
        verticalSpacingParent = j_2.A(context, 12),
        verticalSpacingItem = j_2.A(context, 14),
        paddingVertical = j_2.A(context, 24),
        paddingVerticalItem = j_2.A(context, 10),
        layoutSpacing = j_2.A(context, 20),
    )
}

fun applyPanelSkin(panel: EmojiPanel, attrs: RoomRoleMapper) {
    // The divider is one unit thick and top-only. Its colour is read from the root view now, and
    // the skin block below names the same separator attribute.
    panel.onlyShowTopDivider(0, 0, 1, f_2.a(panel.rootView, R.attr.wh_skin_support_color_separator))
    panel.skin {
        l(R.attr.wh_skin_support_color_separator)
        b(R.attr.wh_skin_support_color_block_bg_05)
    }
    // Both colour attributes are set before f_2.d is called on the indicator.
    panel.indicatorView.apply {
        normalColorAttr = R.attr.wh_skin_support_color_09
        selectedColorAttr = R.attr.wh_skin_support_color_07
        f_2.d(this)
    }
}
