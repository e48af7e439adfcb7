package app.bonus

import android.app.Activity
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

@Composable
internal fun RowScope.ShareReviewRow(sheet: ComposeBottomSheet, activity: Activity) {

    // 分享 leveldb
    BonusHelper.ShowBonusButton(this, "分享LevelDB", ShareLevelDbAction(sheet, activity))

    // 点评
    BonusHelper.ShowBonusButton(this, "写评价", RateReviewAction)
}
