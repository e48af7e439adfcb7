/*
 * Adds three debug buttons to a Compose row through BonusHelper.ShowBonusButton; each button's
 * action first dismisses the given bottom sheet.
 */
package app.bonus

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

@Composable
internal fun RowScope.DebugToolsRow(sheet: ComposeBottomSheet) {

    // SandBox 功能
    with(BonusHelper) { ShowBonusButton("SandBox", SandBoxAction(sheet)) }

    // 房间列表
    with(BonusHelper) { ShowBonusButton("房间列表", RoomListAction(sheet)) }

    // 刷新会员状态
    with(BonusHelper) { ShowBonusButton("刷新会员", RefreshMemberAction(sheet)) }
}
