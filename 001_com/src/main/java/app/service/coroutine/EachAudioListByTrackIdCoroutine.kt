/*
 * Applies a suspending action to each stored backup with the given track id; a null listing yields
 * a null result.
 */
package app.service.coroutine

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup

suspend fun AudioCacheService.eachAudioListByTrackIdCoroutine(
    trackId: String,
    action: suspend (VideoCacheInfoBackup) -> Unit
): Unit? {
    val list = storage.listBackups { trackId == it.trackId } ?: return null
    list.forEach { action(it) }
    return Unit
}
