/*
 * Builds a lazy-grid item lambda that draws one icon-and-text option for editing the current
 * episode's info. Tapping it runs an EditTrackAction made from the same sheet, ids, router and
 * source, so the dismissal and routing happen there.
 */
package app.unlock

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.central.SchemeMatcher
import com.tencent.wehear.R
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import ui.slider.opItemWithText

/**
 * Nothing is drawn until the grid calls the returned lambda. spacing becomes dp padding on all
 * sides, so 8f gives 8.dp. Padding comes before clickable, so that margin is not tappable.
 */
internal fun ShareGridItemContent(
    spacing: Float,
    content: @Composable () -> Color,
    sheet: ComposeBottomSheet,
    trackId: String?,
    router: SchemeMatcher,
    albumId: String?,
    source: Int
): @Composable LazyGridItemScope.() -> Unit = {
    opItemWithText(
        icon = R.drawable.ic_icon_more_edit,
        text = "编辑本集信息",
        modifier = Modifier
            .padding(spacing.dp)
            .clickable(onClick = EditTrackAction(sheet, trackId, router, albumId, source)),
        background = content,
    )
}
