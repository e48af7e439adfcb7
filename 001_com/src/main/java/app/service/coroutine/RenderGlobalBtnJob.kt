/*
 * Rebuilds the global button state from a stored play record and publishes it to playingFlow and
 * playbackFlow. The lookups start in parallel with async in the caller's scope: the playlist or
 * album VO, the track VO and, for track-list records only, the album VO. A missing playlist or
 * track VO clears playingFlow, and playbackFlow keeps its old value in that case. A record without
 * an albumPlayRecord changes nothing.
 */
package app.service.coroutine

import android.support.v4.media.session.PlaybackStateCompat
import app.cache.album.getAlbumVO
import app.cache.album.getTrackListVO
import app.cache.album.getTrackVO
import com.tencent.wehear.core.storage.entity.PlayListPlayRecordPOJO
import com.tencent.wehear.core.storage.entity.isTrackListRecord
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive

class RenderGlobalBtnJob(
    private val playListPlayRecord: PlayListPlayRecordPOJO,
    private val globalBtnService: GlobalBtnService
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val albumPlayRecord = playListPlayRecord.albumPlayRecord ?: return
        val playListRecord = playListPlayRecord.playListRecord
        // if record is track list -> get playlist vo
        // otherwise -> get album vo
        val isTrackList = playListRecord.isTrackListRecord()
        val cacheService = globalBtnService.cacheService
        // For track lists this loads the track-list VO, and otherwise it loads the album VO. That
        // is why the cast further down works.
        val playListVODeferred = scope.async {
            if (isTrackList)
                cacheService.getTrackListVO(playListRecord.playListId)
            else cacheService.getAlbumVO(albumPlayRecord.albumId)
        }

        val trackVODeferred = scope.async {
            cacheService.getTrackVO(albumPlayRecord.trackId)
        }

        // Only track lists need a separate album lookup, because for albums playListVO already is
        // the album.
        val albumVODeferred = if (isTrackList)
            scope.async {
                cacheService.getAlbumVO(albumPlayRecord.albumId)
            } else null

        val playListVO = playListVODeferred.await()
        val trackVO = trackVODeferred.await()
        val albumVO = albumVODeferred?.await()
        // If the scope is no longer active, nothing is written to either flow.
        if (!scope.isActive) return
        if (playListVO == null || trackVO == null) {
            globalBtnService.playingFlow.value = null
        } else {
            globalBtnService.playingFlow.value = GlobalBtnService.PlayingState(
                duration = albumPlayRecord.duration,
                startPosition = albumPlayRecord.elapsedTime,
                playlist = playListVO,
                track = trackVO,
                trackId = albumPlayRecord.trackId,
                album = if (isTrackList) albumVO else playListVO as AlbumVO
            )
            globalBtnService.playbackFlow.value = GlobalBtnService.PlaybackInfo(
                playListId = playListRecord.playListId,
                playListType = playListRecord.playListType,
                albumId = albumPlayRecord.albumId,
                trackId = albumPlayRecord.trackId,
                duration = albumPlayRecord.duration,
                playListVersion = playListRecord.version,
                playbackState = PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PAUSED, albumPlayRecord.elapsedTime, 1.0f, 0)
                    .build()
            )
        }
    }
}
