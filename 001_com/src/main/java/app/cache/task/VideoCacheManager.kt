package app.cache.task

import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup

object VideoCacheManager {
    /** Stops and forgets the cache the record describes; the caller deletes its files. */
    fun delete(model: VideoCacheInfoBackup) {
        DownloadTaskRegistry.removeCache(model.uniqueID, null)
    }
}
