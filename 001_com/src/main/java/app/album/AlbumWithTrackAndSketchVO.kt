/*
 * Pairs an album with its list of track info items.
 */
package app.album

import app.track.TrackInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO

data class AlbumWithTrackAndSketchVO(
    val album: AlbumVO,
    val items: List<TrackInfo>,
)
