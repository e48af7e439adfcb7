/*
 * Connects one CacheTask to the cache library's callbacks and to DownloadTaskRegistry.
 * infoListener receives the cache info, records its uniqueID as cacheKey and starts the registry
 * entry under this control's cacheId. listener then turns progress, error, forbidden and finish
 * callbacks into numbered events posted on the task. deleteCache acts only once cacheKey has been
 * set.
 */
package app.cache.task

import android.os.SystemClock
import app.getLogger
import cachecallback.CacheListener
import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup

class CacheControl(
    val task: CacheTask,
) {
    /**
     * Built from the boot-relative clock, and passed with cacheKey in every registry call so this
     * control's hold on a cache can be told apart from others on the same key.
     */
    val cacheId = "whc-" + SystemClock.elapsedRealtime()

    var started = false

    var cacheKey: String? = null

    /** The remote address being cached. */
    var url: String? = null

    var needsRefresh = false

    /** Takes the cache key from the address's cache info and holds that cache. */
    val infoListener = VideoInfoListener { info ->
        cacheKey = info.uniqueID
        DownloadTaskRegistry.startCache(info.uniqueID, cacheId)
        started = true
    }

    val listener = object : CacheListener {

        override fun onCacheStart(cacheInfo: VideoCacheInfoBackup) {
            getLogger().e("CacheControl", "onCacheStart")
        }

        override fun onCacheError(cacheInfo: VideoCacheInfoBackup, errCode: Int) {
            getLogger().e(
                "CacheControl",
                "onCacheError: " + cacheInfo.trackId + "; errCode = " + errCode,
            )
            task.postEvent(1, null)
        }

        override fun onCacheForbidden(cacheInfo: VideoCacheInfoBackup) {
            getLogger().e("CacheControl", "onCacheForbidden: " + cacheInfo.trackId)
            task.postEvent(1, null)
        }

        override fun onCacheProgress(cacheInfo: VideoCacheInfoBackup) {
            val map = hashMapOf(
                "percent" to cacheInfo.percent,
                "cache_size" to cacheInfo.cachedSize,
            )
            task.postEvent(4, map)

            // Only cache type 1 is size-checked. Unless the cache started and backgroundCheck() is
            // true, more than 1000000 cached bytes posts event 6 and deletes the cache; for
            // example, 1200000 bytes with started false posts 6.
            if (cacheInfo.cacheType == 1) {
                if (started && CacheManager.backgroundCheck()) {
                    return
                }
                if (cacheInfo.cachedSize > 1000000L) {
                    getLogger().e(
                        "CacheControl",
                        "onCacheProgress getPercent:" + cacheInfo.percent
                            + " getCachedSize():" + cacheInfo.cachedSize
                    )
                    task.postEvent(6, null)
                    deleteCache()
                }
            }
        }

        override fun onCacheFinished(cacheInfo: VideoCacheInfoBackup) {
            getLogger().e(
                "CacheControl",
                "onCacheFinished:" + cacheInfo.cachedSize,
            )
            task.postEvent(
                5, hashMapOf(
                    "percent" to 100f,
                    "total_size" to cacheInfo.totalSize,
                )
            )
        }
    }

    /**
     * Returns the same object as listener, so callbacks registered through either one reach a
     * single handler.
     */
    val stateListener: CacheListener
        get() = listener

    fun deleteCache() {
        // A null or empty key means infoListener never ran here, so the registry is left
        // untouched.
        if (cacheKey != null && cacheKey!!.isNotEmpty()) {
            DownloadTaskRegistry.stopCache(cacheKey, cacheId)
            DownloadTaskRegistry.removeCache(cacheKey, cacheId)
        }
    }
}
