package app.unlock

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import app.album2.showChooseVoiceDialog
import b0.m_2
import c.c_2
import c1.r_2
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import e0.y0_2
import ui.slider.opItemWithText
import x0.k_2

/**
 * Grid entry "换声音". A tap closes the sheet, then opens the voice chooser for the given album,
 * track, title and source.
 */
@Composable
fun LazyGridItemScope.VoiceChangeItemComposable(
    paddingStart: Float,
    paddingEnd: Float,
    content: @Composable ()->r_2,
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
        modifier = m_2.d(
            y0_2.l(
                c_2.b0(k_2.a_2.a, paddingStart, 0.0F, 0.0F, 0.0F, 14),
                paddingEnd
            ),
            false,
            null,
            null,
            {
                // The sheet is dismissed before the voice dialog is shown.
                sheet.dismiss()
                showChooseVoiceDialog(
                    fragment,
                    albumId,
                    trackId,
                    trackTitle,
                    sourceType
                )
            },
            7
        ),
        content = content
    )
}
