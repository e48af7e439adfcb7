/*
 * Shares one TrackSttWatcher per track ID among callers by reference counting. acquire reuses or
 * creates the watcher and raises its count. release lowers the count; at zero, a coroutine waits
 * five seconds and drops the entry only if nobody acquired it again meanwhile. Watchers run in a
 * supervisor scope on the IO dispatcher whose handler logs uncaught errors, so one failing child
 * does not cancel the rest.
 */
package app.service.coroutine

import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.service.AlbumLocalService
import app.central.AppLoggers
import app.central.CacheService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import album.download.TrackSttWatcher
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

private class LoggingExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppLoggers.logger.error("LyricsService", "scopeError", exception)
    }

}

class TrackCacheManager(
    private val albumLocalService: AlbumLocalService,
    private val cacheService: CacheService,
    private val audioServiceConnection: AudioServiceConnection
) {
    private val exceptionHandler = LoggingExceptionHandler()

    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + exceptionHandler)

    private val refCounts = ConcurrentHashMap<String, RefCountedEntry>()

    @Synchronized
    fun acquire(albumId: String, trackId: String): TrackSttWatcher {
        val entry = refCounts[trackId]
        if (entry == null) {
            val loader = TrackSttWatcher(scope, albumId, trackId, cacheService, albumLocalService, audioServiceConnection)
            val newEntry = RefCountedEntry(AtomicInteger(1), loader)
            // putIfAbsent keeps a single entry per track; if another entry is already stored, its
            // count is raised and its loader returned, and the new loader is not used.
            val old = refCounts.putIfAbsent(trackId, newEntry)
            if (old != null) {
                old.refCount.incrementAndGet()
                return old.loader
            } else {
                return loader
            }
        } else {
            entry.refCount.incrementAndGet()
            return entry.loader
        }
    }

    fun release(trackId: String) {
        val entry = refCounts[trackId] ?: return
        if (entry.refCount.decrementAndGet() == 0) {
            scope.launch {
                // 延迟后若仍无引用则移除
                delay(5000)
                // Holding the same lock as acquire keeps the zero check and removal from
                // interleaving with an acquire that revives the entry; remove(key, entry) leaves
                // any newer entry for the track untouched.
                synchronized(this@TrackCacheManager) {
                    if (entry.refCount.get() == 0) {
                        refCounts.remove(trackId, entry)
                    }
                }
            }
        }
    }
}
