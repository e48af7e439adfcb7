/*
 * Draws the delete-this-track entry as one cell of a lazy grid inside a bottom sheet. The
 * constructor only stores the layout values, colour provider and delete arguments. Item must be
 * called from a LazyGridItemScope. A click builds a DeleteAlbumAction from the stored sheet, album
 * id, track id and source type, which closes the sheet and asks for confirmation.
 */
package app.unlock

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.tencent.wehear.R
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import ui.slider.opItemWithText

class DeleteTrackGridItem {
    constructor(
        paddingHorizontal: Float,
        paddingVertical: Float,
        contentColor: @Composable () -> Color,
        sheet: ComposeBottomSheet,
        albumId: String,
        trackId: String,
        sourceType: Int
    ) {
        this.paddingHorizontal = paddingHorizontal
        this.paddingVertical = paddingVertical
        this.contentColor = contentColor
        this.sheet = sheet
        this.albumId = albumId
        this.trackId = trackId
        this.sourceType = sourceType
    }

    /**
     * Applied as start padding, in dp.
     */
    private val paddingHorizontal: Float
    /**
     * Applied as the item's height in dp, not as padding.
     */
    private val paddingVertical: Float
    /**
     * Composable provider passed on as the background; it is read during composition, so it can
     * follow theme changes.
     */
    private val contentColor: @Composable () -> Color
    private val sheet: ComposeBottomSheet
    private val albumId: String
    private val trackId: String
    private val sourceType: Int

    @Composable
    fun LazyGridItemScope.Item() {
        // clickable comes after padding in the chain, so the start padding lies outside the
        // clickable area. A new DeleteAlbumAction is built on every composition.
        opItemWithText( // 删除
            icon = R.drawable.ic_icon_more_delete,
            text = "删除本集",
            modifier = Modifier.padding(start = paddingHorizontal.dp).height(paddingVertical.dp).clickable(
                onClick = DeleteAlbumAction(sheet, albumId, trackId, sourceType)
            ),
            background = contentColor
        )
    }
}
