/*
 * Adds two buttons to a Compose row: one zips and shares LevelDB data from the given activity, the
 * other sends the rating review scheme url.
 */
package app.bonus

import android.app.Activity
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

@Composable
internal fun RowScope.ShareReviewRow(sheet: ComposeBottomSheet, activity: Activity) {

    // 分享 leveldb
    with(BonusHelper) { ShowBonusButton("分享LevelDB", ShareLevelDbAction(sheet, activity)) }

    // 点评
    with(BonusHelper) { ShowBonusButton("写评价", RateReviewAction) }
}
