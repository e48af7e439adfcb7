// Stand-in for the audio cache engine's state callback (the whcache proxy, an outside SDK not in this tree; see
// app.cache.task.VideoInfoRequester).
package cachecallback

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup

/** Progress of caching one audio address. */
interface CacheListener {
    fun onCacheStart(cacheInfo: VideoCacheInfoBackup)

    fun onCacheError(cacheInfo: VideoCacheInfoBackup, errCode: Int)

    /** Caching this address is not allowed. */
    fun onCacheForbidden(cacheInfo: VideoCacheInfoBackup)

    fun onCacheProgress(cacheInfo: VideoCacheInfoBackup)

    fun onCacheFinished(cacheInfo: VideoCacheInfoBackup)
}
