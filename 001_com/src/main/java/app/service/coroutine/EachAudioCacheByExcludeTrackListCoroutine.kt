/*
 * Runs each on every stored backup whose track is not in trackList, and returns null when
 * listBackups gives null.
 */
package app.service.coroutine

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup

internal suspend fun AudioCacheService.eachAudioCacheByExcludeTrackListCoroutine(
    trackList: List<String>,
    each: suspend (VideoCacheInfoBackup) -> Unit
): Unit? {
    return storage.listBackups(ExcludeTrackFilter(trackList))?.forEach {
        each.invoke(it)
    }
}
