/*
 * Gathers the backups of each listed album, minus the excluded tracks, into the caller's list,
 * then passes every entry of that list to each in order.
 */
package app.service.coroutine

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import com.tencent.wehear.service.AlbumIdWithType

internal suspend fun AudioCacheService.eachAudioCacheByAlbumListCoroutine(
    albumList: List<AlbumIdWithType>,
    excludeTrackIds: ArrayList<VideoCacheInfoBackup>,
    excludeTracks: List<String>?,
    each: suspend (VideoCacheInfoBackup) -> Unit
) {
    for (type in albumList) {
        storage.listBackups(AlbumTrackExcludeFilter(type, excludeTracks))?.also { excludeTrackIds.addAll(it) }
    }
    // Entries already in the list before the call are visited too.
    excludeTrackIds.forEach {
        each.invoke(it)
    }
}
