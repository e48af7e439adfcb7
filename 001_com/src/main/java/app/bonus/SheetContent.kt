/*
 * Composable body of a bonus bottom sheet: a full-width column, padded 16dp on top, that stacks
 * six bonus containers in a fixed order. The first four pass the sheet, and in two cases the
 * activity, to row composables; the last two reuse the crash and subscribe row lambdas.
 */
package app.bonus

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

@Composable
internal fun SheetContent(sheet: ComposeBottomSheet, activity: Activity) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
        // Each row gets its own container, so moving a block here changes only the position of
        // that row in the sheet.
        BonusHelper.ShowBonusContainer {
            ActivityBonusRow(sheet, activity)
        }

        BonusHelper.ShowBonusContainer {
            DebugToolsRow(sheet)
        }

        BonusHelper.ShowBonusContainer {
            DevToolsRow(sheet)
        }

        BonusHelper.ShowBonusContainer {
            ShareReviewRow(sheet, activity)
        }

        // crash bonus
        BonusHelper.ShowBonusContainer(BonusRowLambdas.crashRows)

        // subscribe bonus
        BonusHelper.ShowBonusContainer(BonusRowLambdas.subscribeRows)
    }
}
