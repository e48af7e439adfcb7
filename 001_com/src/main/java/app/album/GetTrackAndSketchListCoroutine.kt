/*
 * Builds an album's track listing, optionally syncing its tracks first. Albums not authored by the
 * current user get only their tracks; for the author, sketches are fetched too and placed ahead of
 * the tracks in one list.
 */
package app.album

import app.datasource.requireUserId
import app.getLogger
import app.track.TrackSketchService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlin.coroutines.coroutineContext

/**
 * 查询 Album 中所有章节
 */
suspend fun AlbumService.getTrackAndSketchListBody(
    sync: Boolean,
    aid: String,
): AlbumWithTrackAndSketchVO {
    if (sync) {
        innerSyncTracksInAlbum(aid, false)
    }
    val album: AlbumVO = innerGetAlbum(aid)
    // A null result from the domain service becomes an empty list.
    val trackItems = AlbumDomainService.getTrackItemsInAlbum(aid)
        ?.map { it.trackVo } ?: emptyList()

    if (album.authorVid != coroutineContext.requireUserId()) {
        getLogger().e("AlbumService", "getTrackAndSketchListWith: ${album.authorVid}, ${trackItems.size}")
        return AlbumWithTrackAndSketchVO(album, trackItems)
    }

    // Passes sync along so the sketches can refresh too.
    val sketchList = TrackSketchService.getSketchList(aid, sync)

    getLogger().e("AlbumService", "getTrackAndSketchListWith: ${album.authorVid}, ${trackItems.size}, ${sketchList.size}")
    return AlbumWithTrackAndSketchVO(album, sketchList + trackItems)
}
