/*
 * Adds three development test buttons to a Compose row; each passes BonusHelper.ShowBonusButton an
 * action object that dismisses the sheet before doing its work.
 */
package app.bonus

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

@Composable
internal fun RowScope.DevToolsRow(sheet: ComposeBottomSheet) {

    // KMM 测试例子
    with(BonusHelper) { ShowBonusButton("KMM Test", KmmTestAction(sheet)) }

    // iLink echo 测试
    with(BonusHelper) { ShowBonusButton("ilink(echo)", IlinkEchoAction(sheet)) }

    // 播放测试
    with(BonusHelper) { ShowBonusButton("开发中(cgine)", PlayerTestAction(sheet)) }
}
