// Stand-in for the audio cache engine (the whcache proxy), which this tree does not hold: it caches
// nothing, so every request is answered at once as not allowed to cache.
package app.cache.task

import cachecallback.CacheListener
import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import java.util.concurrent.ConcurrentHashMap

object VideoInfoRequester {
    private val stateListeners = ConcurrentHashMap<String, CacheListener>()

    /** The state of caching url goes to stateListener, until the request for url is answered. */
    fun register(url: String, infoListener: VideoInfoListener, stateListener: CacheListener) {
        stateListeners[url] = stateListener
    }

    fun stateListenerOf(url: String): CacheListener? = stateListeners[url]

    /**
     * Hands the cache info of url to infoListener, then tells the registered state listener that
     * caching is not allowed.
     */
    fun requestVideoInfo(
        url: String,
        cacheType: Int,
        albumId: String?,
        trackId: String?,
        infoListener: VideoInfoListener,
        headers: Map<String, String>?,
        extras: Map<String, Any?>?,
        timeoutMs: Int
    ) {
        val info = VideoCacheInfoBackup(url, cacheType = cacheType, albumId = albumId, trackId = trackId)
        infoListener.onVideoInfo(info)
        stateListeners.remove(url)?.onCacheForbidden(info)
    }
}
