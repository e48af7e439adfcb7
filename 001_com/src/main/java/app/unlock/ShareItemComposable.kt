package app.unlock

import album.share.shareAlbumImage
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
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
 * Grid entry "分享卡片". A tap closes the sheet, then shares the album image for sourceId and
 * sourceType, tagged "dialog".
 */
@Composable
fun LazyGridItemScope.ShareItemComposable(
    paddingStart: Float,
    paddingEnd: Float,
    content: @Composable ()->r_2,
    sheet: ComposeBottomSheet,
    fragment: WehearFragment,
    sourceId: String,
    sourceType: String
) {
    opItemWithText(
        R.drawable.icon_more_pic,
        "分享卡片",
        modifier = m_2.d(
            y0_2.l(
                c_2.b0(k_2.a_2.a, paddingStart, 0.0F, 0.0F, 0.0F, 14),
                paddingEnd
            ),
            false,
            null,
            null,
            {
                // The sheet is dismissed before the share call runs.
                sheet.dismiss()
                shareAlbumImage(
                    fragment,
                    fragment,
                    sourceId,
                    sourceType,
                    "dialog"
                )
            },
            7
        ),
        content = content
    )
}
