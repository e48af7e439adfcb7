/*
 * Queues offline downloads for a playlist's tracks, updates the playlist's latest-download record
 * and signals the downloader. invoke checks the offline count limit first and then walks the
 * tracks in order, so the last track it queues is the one recorded.
 */
package app.audio.offline

import app.activity.LogTagOwner.TagHelper
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.weread.ds.hear.track.TrackTO
import kotlin.jvm.internal.Ref

class AddTracksContinuation(
  private val manager: AudioOfflineManager,
  private val playlistId: String,
  private val tracks: List<TrackTO>,
  private val playlistType: String,
) {

  suspend fun invoke() {
    val ref = Ref.ObjectRef<PlaylistOfflineInfo>()
    // Nothing is queued when the max offline count check fails for this playlist.
    if (!manager.checkMaxOfflineCount(listOf(playlistId))) {
      return
    }
    for (track in tracks) {
      // A track is queued only when filterAlbumTracks does not return its id for its album.
      val validTrackId = manager.filterAlbumTracks(track.albumId, listOf(track.trackId)).contains(track.trackId)
      if (!validTrackId) {
        manager.offlineDownloader.insertDownload(track.albumId, track.trackId, track.type)
        manager.updatePlaylistInfoOfTrack(track.trackId, playlistId, playlistType)
        // This is overwritten on each queued track, so only the last one is kept; it stays null if
        // none was queued.
        ref.element = PlaylistOfflineInfo(playlistId, playlistType, track.albumId, track.trackId, 0L)
      }
    }
    val playLastInfo = ref.element
    if (playLastInfo != null) {
      manager.updatePlaylistOfflineInfo(
        playLastInfo.latestDownloadAlbumId,
        playLastInfo.latestDownloadTrackId,
        playLastInfo.playlistId,
        playLastInfo.playlistType
      )
    }
    AppLoggers.defaultLogger.i(
      TagHelper.defaultTag(manager),
        "add List<TrackTO> called, playlistId=${playlistId}, playlistType=${playlistType}"
    )
    // The downloader is signalled only when canDownloadNow(true) allows it.
    if (manager.canDownloadNow(true)) {
       manager.sendChannelSignals()
    }
  }
}
