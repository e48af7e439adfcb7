/*
 * Runs a suspending action on each stored backup whose album id and track id match an entry in the
 * track list.
 */
package app.service.coroutine

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import com.tencent.wehear.service.TrackWithAlbumIdAndType

suspend fun AudioCacheService.eachAudioCacheByTrackListCoroutine(
    trackList: List<TrackWithAlbumIdAndType>,
    action: suspend (VideoCacheInfoBackup) -> Unit
): Unit? {
    // A null listing makes the whole result null instead of Unit.
    val list = storage.listBackups {
        trackList.any { track -> track.albumId == it.albumId && track.trackId == it.trackId }
    } ?: return null
    list.forEach { action(it) }
    return Unit
}
