/*
 * Returns the album's tracks by delegating to getTracksInAlbum.
 */
package app.album

import com.tencent.weread.ds.hear.track.TrackVO

suspend fun
        AlbumService.getTracksInBody(aid: String): List<TrackVO> {
    return getTracksInAlbum(aid)
}
