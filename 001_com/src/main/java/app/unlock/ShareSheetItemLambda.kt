/*
 * Draws one lazy grid cell as a share button: opItemWithText shows the share icon and label with
 * the given background, and a click runs DismissAndOpenAction with the sheet and fragment.
 */
package app.unlock

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import ui.slider.opItemWithText

/**
 * Grid cell for the share entry. The label is always "分享". text and title only reach
 * DismissAndOpenAction (album and track id) on click.
 */
class ShareSheetItemLambda(
    private val startPadding: Dp,
    private val itemWidth: Dp,
    private val content: @Composable () -> Color,
    private val sheet: ComposeBottomSheet,
    private val fragment: WehearFragment,
    private val text: String,
    private val title: String?
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // Padding comes before width, so the cell spans startPadding plus itemWidth, and only the
        // itemWidth part is clickable.
        opItemWithText(
            icon = R.drawable.ic_icon_more_share,
            text = "分享",
            modifier = Modifier
                .padding(start = startPadding)
                .width(itemWidth)
                .clickable(
                    onClick = DismissAndOpenAction(
                        sheet,
                        fragment,
                        text,
                        title
                    )
                ),
            background = content
        )
    }
}
