/*
 * Groups debug buttons into composable row lambdas for the bonus sheet: one row holds the
 * main-process and audio-process crash buttons, the other the subscribe, clear and count buttons.
 * Each button is drawn through BonusHelper.ShowBonusButton.
 */
package app.bonus

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object BonusRowLambdas {
    /** 崩溃调试行 */
    val crashRows: @Composable RowScope.() -> Unit = {
        with(BonusHelper) { ShowBonusButton("Crash 吧，主进程", MainCrashAction) }
        with(BonusHelper) { ShowBonusButton("Crash 吧，音频进程", AudioCrashAction) }
    }

    /** 订阅相关行 */
    val subscribeRows: @Composable RowScope.() -> Unit = {
        with(BonusHelper) { ShowBonusButton("加10000个订阅", SubscribeLauncher) }
        with(BonusHelper) { ShowBonusButton("清除订阅", ClearSubscriptionLauncher) }
        with(BonusHelper) { ShowBonusButton("获取订阅总数", GetAllSubscribedCount) }
    }
}
