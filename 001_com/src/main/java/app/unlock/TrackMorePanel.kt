package app.unlock

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import theme.LocalThemeColors

/**
 * The "more" panel of a track, four entries a row. style "trackAsAuthor" gives the author's
 * entries (share, share card, download, edit, delete), "trackSketchAsAuthor" a draft's (edit, which opens
 * the sketch screenId), any other style a listener's (share, share card, download, and the voice change
 * of a TTS album). An empty trackId falls back to firstPlayTrackId. The download goes through
 * AudioOfflineManager, which leaves out tracks the user may not download; albumType -1 is looked
 * up from the cached album. moduleName and isPaidAlbum are not read here.
 */
@Composable
fun showTrackMorePanel(
    fragment: WehearFragment,
    sheet: ComposeBottomSheet,
    albumId: String,
    trackId: String?,
    firstPlayTrackId: String?,
    style: String,
    albumType: Int,
    moduleName: String?,
    screenId: Int,
    isPaidAlbum: Boolean,
    playListId: String,
    playListType: String
) {
    val id = trackId?.ifEmpty { null } ?: firstPlayTrackId.orEmpty()
    val background: @Composable () -> Color = { ContentColorLambda(false)() }
    val itemHeight = 96f
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(LocalThemeColors.current.sheetBackground))
            .padding(horizontal = 12.dp, vertical = 16.dp)
    ) {
        if (style != "trackSketchAsAuthor" && id.isNotEmpty()) {
            item { ShareSheetItemLambda(0.dp, Dp.Unspecified, background, sheet, fragment, albumId, id)(this) }
            item { ShareItemComposable(0f, itemHeight, background, sheet, fragment, albumId, id) }
            item {
                OfflineTrackGridItem(id, Modifier, background, sheet, fragment, albumId, playListId, albumType, playListType)
                    .run { invoke() }
            }
        }
        if (style == "trackAsAuthor" || style == "trackSketchAsAuthor") {
            item(content = ShareGridItemContent(0f, background, sheet, id, fragment.schemeHandler, albumId, screenId))
        }
        if (style == "trackAsAuthor" && id.isNotEmpty()) {
            item {
                DeleteTrackGridItem(0f, itemHeight, background, sheet, albumId, id, screenId).run { Item() }
            }
        }
        if (style != "trackAsAuthor" && style != "trackSketchAsAuthor" && albumType == AlbumType.TTS.value) {
            item {
                VoiceChangeItemComposable(0f, itemHeight, background, sheet, fragment, albumId, id, playListId, playListType)
            }
        }
    }
}
