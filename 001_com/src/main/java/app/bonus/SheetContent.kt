package app.bonus

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

/**
 * Each group gets its own BonusContainer, stacked in one full-width column. The crash and
 * subscribe groups reuse the shared lambdas in BonusRowLambdas.
 */
@Composable
private fun SheetContent(sheet: ComposeBottomSheet, activity: Activity) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
        BonusContainer {
            ActivityBonusRow(sheet, activity)
        }

        BonusContainer {
            DebugToolsRow(sheet)
        }

        BonusContainer {
            DevToolsRow(sheet)
        }

        BonusContainer {
            ShareReviewRow(sheet, activity)
        }

        // crash bonus
        BonusContainer(BonusRowLambdas.crashRows)

        // subscribe bonus
        BonusContainer(BonusRowLambdas.subscribeRows)
    }
}
