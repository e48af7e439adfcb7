/*
 * Loads the playlist, the track and, when needed, the album from the cache service, then publishes
 * the now-playing state and playback info to GlobalBtnService's flows. All lookups start as async
 * jobs in the given scope before any is awaited, so they overlap. Nothing is published if the
 * scope is no longer active or if the track or playlist is missing.
 */
package app.service.coroutine

import android.support.v4.media.MediaMetadataCompat
import app.audio.playback.PlaybackSnapshot
import app.cache.album.getAlbumVO
import app.cache.album.getTrackListVO
import app.cache.album.getTrackVO
import app.track.TypedNamedItem
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive

class RenderGlobalBtnByPlayJob(
  private val shouldLoadPlaylist: Boolean,
  private val albumId: String,
  private val service: GlobalBtnService,
  private val playbackState: PlaybackSnapshot,
  private val trackId: String,
  private val playlistId: String,
  private val subtitle: String?,
  private val duration:Long,
  private val scope: CoroutineScope,
) {
  private class PlaylistTask(private val shouldLoadPlaylist: Boolean, private val service: GlobalBtnService, private val playlistId: String) {
    suspend fun run(): TypedNamedItem? {
      // The same playlistId is read as a track list when shouldLoadPlaylist is true and as an
      // album otherwise.
      return if (shouldLoadPlaylist) service.cacheService.getTrackListVO(playlistId) else service.cacheService.getAlbumVO(playlistId)
    }
  }

  private class TrackTask(private val service: GlobalBtnService, private val trackId: String) {
    suspend fun run(): TrackVO? {
      return service.cacheService.getTrackVO(trackId)
    }
  }

  private class AlbumTask(private val service: GlobalBtnService, private val albumId: String) {
    suspend fun run(): AlbumVO? {
      return service.cacheService.getAlbumVO(albumId)
    }
  }

  suspend fun run() {
    val playlistTask = scope.async {
      PlaylistTask(shouldLoadPlaylist, service, playlistId).run()
    }
    val track = scope.async {
      TrackTask(service, trackId).run()
    }

    // A separate album lookup is needed only in playlist mode. An empty albumId skips it, leaving
    // albumItem null.
    val album = if (shouldLoadPlaylist && albumId.length > 0) {
      scope.async {
        AlbumTask(service, albumId).run()
      }
    } else null

    val playlistItem = playlistTask.await()
    val trackItem = track.await()
    val albumItem = album?.await()
    // The check comes after the awaits, so a scope cancelled during loading publishes nothing.
    if(scope.isActive) {
      if (trackItem != null && playlistItem != null) {
        // In album mode the playlist item is itself the album, hence the cast. In playlist mode
        // the album comes from the separate lookup and may be null.
        val playingState = GlobalBtnService.PlayingState(
          duration = playbackState.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
          startPosition = playbackState.playbackState.position, playlist = playlistItem, trackId = trackId, track = trackItem,
          album = if (shouldLoadPlaylist) albumItem else playlistItem as AlbumVO
        )
        service.playingFlow.value = playingState
        // PlaybackInfo carries both the metadata duration and the duration passed to this job.
        service.playbackFlow.value = GlobalBtnService.PlaybackInfo(
          playlistId, subtitle.orEmpty(), albumId, trackId,
          playbackState.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
          duration,
          playbackState.playbackState
        )
      }
    }
  }
}
