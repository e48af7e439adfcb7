/*
 * Matches a TrackVO whose album ID equals the album ID of the given section item's track.
 */
package app.album2

import app.album.track.TrackSectionItem
import com.tencent.weread.ds.hear.track.TrackVO

internal class AlbumIdPredicate(val albumId: TrackSectionItem) : ((TrackVO) -> Boolean) {
    override fun invoke(p1: TrackVO): Boolean {
        return p1.info.albumId == albumId.track.info.albumId
    }
}
