/*
 * Bottom-sheet grid item for the 换声音 option. Tapping it closes the sheet and opens the voice
 * chooser dialog for the given album, track, title and source type. paddingStart becomes the start
 * padding and paddingEnd the item height, both in dp, and the content lambda supplies the
 * background colour.
 */
package app.unlock

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import app.album2.showChooseVoiceDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import ui.slider.opItemWithText

@Composable
fun LazyGridItemScope.VoiceChangeItemComposable(
    paddingStart: Float,
    paddingEnd: Float,
    content: @Composable ()->Color,
    sheet: ComposeBottomSheet,
    fragment: WehearFragment,
    albumId: String,
    trackId: String,
    trackTitle: String,
    sourceType: String
) {
    opItemWithText(
        R.drawable.icon_more_ai,
        "换声音",
        modifier = Modifier
            .padding(start = paddingStart.dp)
            .height(paddingEnd.dp)
            .clickable {
                // The sheet is dismissed before the voice dialog is opened, so the two never show
                // together.
                sheet.dismiss()
                fragment.showChooseVoiceDialog(
                    albumId,
                    trackId,
                    trackTitle,
                    sourceType
                )
            },
        background = content
    )
}
