/*
 * Builds the more-actions panel for one track of the album track list. When invoked as a
 * composable with a bottom sheet, it derives the panel arguments from the track and the album,
 * then passes them with the fragment to showTrackMorePanel.
 */
package com.tencent.wehear.business.album

import androidx.compose.runtime.Composable
import app.hear.jsontype.AlbumJsonType
import app.track.TrackInfo
import app.track.TrackSketchItem
import app.unlock.showTrackMorePanel
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO

class AlbumTrackShareSheetAction(
    private val fragment: AlbumTrackListFragment,
    private val track: TrackInfo,
    private val album: AlbumVO
) {
    @Composable
    operator fun invoke(bottomSheet: ComposeBottomSheet) {
        fragment.apply {
            val albumId = albumId
            val trackId = (track as? TrackVO)?.trackId
            val sketch = (track as? TrackSketchItem)?.sketch
            // A TrackSketchItem with a non-null sketch gets the sketch style and its sketch id as
            // screenId. Any other track gets the plain style and -1. trackId is null unless the
            // track is a TrackVO, and a nonzero album flags value is passed as isPaidAlbum.
            val unionClassName = if (sketch != null) "trackSketchAsAuthor" else "trackAsAuthor"
            val maxPlayIndex = album.info.trackCount
            val sketchIndex = if (sketch != null) sketch.id.toInt() else -1
            val isFree = album.info.flags != 0
            val listAlbumId = this.albumId

            showTrackMorePanel(
                fragment = this,
                sheet = bottomSheet,
                albumId = albumId,
                trackId = trackId,
                firstPlayTrackId = null,
                style = unionClassName,
                albumType = album.info.type,
                moduleName = null,
                screenId = sketchIndex,
                isPaidAlbum = isFree,
                playListId = listAlbumId,
                playListType = AlbumJsonType.typeName
            )
        }
    }
}
