// Stand-in for the audio cache engine's HTTP settings (the whcache proxy, which this tree does not
// hold, see app.cache.task.VideoInfoRequester): it keeps the listener told how each address caches.
package http

import cachecallback.CacheListener

object HttpConfig {
    @Volatile
    var cacheListener: CacheListener? = null
        private set

    fun setListener(listener: CacheListener) {
        cacheListener = listener
    }
}
