// Stand-in for the audio cache engine's manager (the whcache proxy, an outside SDK not in this tree; see
// VideoInfoRequester).
package app.cache.task

import cachecallback.CacheListener
import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup

object VideoCacheManager {
    /** Passes each address's caching state on to the listener registered for it in VideoInfoRequester. */
    val listener: CacheListener = object : CacheListener {
        override fun onCacheStart(cacheInfo: VideoCacheInfoBackup) { VideoInfoRequester.stateListenerOf(cacheInfo.videoUrl)?.onCacheStart(cacheInfo) }
        override fun onCacheError(cacheInfo: VideoCacheInfoBackup, errCode: Int) { VideoInfoRequester.stateListenerOf(cacheInfo.videoUrl)?.onCacheError(cacheInfo, errCode) }
        override fun onCacheForbidden(cacheInfo: VideoCacheInfoBackup) { VideoInfoRequester.stateListenerOf(cacheInfo.videoUrl)?.onCacheForbidden(cacheInfo) }
        override fun onCacheProgress(cacheInfo: VideoCacheInfoBackup) { VideoInfoRequester.stateListenerOf(cacheInfo.videoUrl)?.onCacheProgress(cacheInfo) }
        override fun onCacheFinished(cacheInfo: VideoCacheInfoBackup) { VideoInfoRequester.stateListenerOf(cacheInfo.videoUrl)?.onCacheFinished(cacheInfo) }
    }

    /** Stops and forgets the cache the record describes; the caller deletes its files. */
    fun delete(model: VideoCacheInfoBackup) {
        DownloadTaskRegistry.removeCache(model.uniqueID, null)
    }
}
