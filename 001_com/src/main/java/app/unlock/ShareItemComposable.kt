/*
 * Bottom-sheet grid item for the 分享卡片 option. Tapping it closes the sheet and starts album image
 * sharing for the given source id and type, with the entry point passed as "dialog". Its layout
 * and background come from the caller.
 */
package app.unlock

import album.share.shareAlbumImage
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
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
fun LazyGridItemScope.ShareItemComposable(
    paddingStart: Float,
    paddingEnd: Float,
    content: @Composable ()->Color,
    sheet: ComposeBottomSheet,
    fragment: WehearFragment,
    sourceId: String,
    sourceType: String
) {
    // paddingStart becomes the start padding and paddingEnd the item height, both in dp. The
    // content lambda supplies the background colour.
    opItemWithText(
        R.drawable.icon_more_pic,
        "分享卡片",
        modifier = Modifier
            .padding(start = paddingStart.dp)
            .height(paddingEnd.dp)
            .clickable {
                sheet.dismiss()
                // The fragment is both the receiver and the first argument of shareAlbumImage.
                fragment.shareAlbumImage(
                    fragment,
                    sourceId,
                    sourceType,
                    "dialog"
                )
            },
        background = content
    )
}
