/*
 * Preloads the audio or TTS content of tracks in the background, with at most two loads running at
 * once. A qosFactory of 0 also passes a RateLimiter of 0.5 permits per second, which allows one
 * start every two seconds. Jobs are keyed by the numeric id from idFromTrackId, and finished ones
 * move to completedTrackIds so the same track is never loaded twice. The job map is trimmed once
 * it grows past maxCacheSize.
 */
package com.tencent.wehear.module.audio

import android.content.Context
import app.selvevia.SelveVia
import com.google.common.util.concurrent.RateLimiter
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.idFromTrackId
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import app.central.AppLoggers
import preload.preloadAudio
import preload.preloadTts
import app.activity.LogTagOwner

class PreLoader(
    internal val context: Context
): LogTagOwner
{
    // Installed under the CoroutineExceptionHandler key, so uncaught errors of preload jobs are
    // only logged under the loader's TAG.
    private class PreLoaderExceptionHandler(
        key: CoroutineContext.Key<*>,
        private val loader: PreLoader
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AppLoggers.getReleaseLogger().error(loader.TAG, "协程运行出错", exception)
        }
    }

    // Two permits, so at most two preloads run at once; each is released in the finally block.
    private var rateLimiter: Semaphore = Semaphore(2)

    private var maxCacheSize = 36
    private var preloadLimiter = RateLimiter.create(0.5)
    private var jobs = LinkedHashMap<Long, Job>()
    private var completedTrackIds = HashSet<Long>()
    private val exceptionHandler: CoroutineExceptionHandler = PreLoaderExceptionHandler(CoroutineExceptionHandler, this)

    fun cancelPreload(trackId: String) {
        // Does nothing when no job is stored for the track.
        val remove = jobs.remove(idFromTrackId(trackId))
        remove?.cancel()
    }

    fun preload(
        selveVia: SelveVia,
        albumId: String,
        trackId: String,
        albumType: AlbumType,
        reason: Int,
        qosFactory: Int
    ) {
        val longResult = idFromTrackId(trackId)
        if (completedTrackIds.contains(longResult)) {
            return
        }
        val getJob = jobs[longResult]
        // A finished job is moved to completedTrackIds, and a running one is left alone; only a
        // cancelled job is dropped and launched again.
        if (getJob != null) {
            if (getJob.isCompleted) {
                completedTrackIds.add(longResult)
                jobs.remove(longResult)
                return
            } else if (getJob.isActive) {
                return
            } else {
                jobs.remove(longResult)
            }
        }
        // First drops finished and cancelled entries. If more than 36 remain, the oldest ones in
        // insertion order are cancelled: with 40 running jobs, the 4 oldest go.
        if (jobs.size > maxCacheSize) {
            val iterator = jobs.entries.iterator()
            while (iterator.hasNext()) {
                val entry  = iterator.next()
                if (entry.value.isCompleted) {
                    completedTrackIds.add(entry.key)
                    iterator.remove()
                } else if(entry.value.isCancelled) {
                    iterator.remove()
                }
            }
        }
        if (jobs.size > maxCacheSize) {
            var size = jobs.size - maxCacheSize
            val iterator = jobs.entries.iterator()
            while (size > 0 && iterator.hasNext()) {
                iterator.next().value.cancel(null)
                iterator.remove()
                size--
            }
        }
        val launch = GlobalScope.launch(Dispatchers.IO + exceptionHandler) {
            rateLimiter.acquire()
            try {
                if (qosFactory == 0) {
                    preloadLimiter.acquire()
                }
                // Checked after both waits, since RateLimiter.acquire blocks the thread and
                // ignores cancellation.
                if (!isActive) {
                    return@launch
                }

                try {
                    if (albumType != AlbumType.TTS) {
                        preloadAudio(context, selveVia, albumId, trackId, AlbumType.Normal, "", reason)
                    } else {
                        val track = selveVia.getTrack(trackId)
                        if (track != null && track.type == AlbumType.TTS.value) {
                            preloadTts(context, selveVia.currentTrackId, albumId, track, selveVia)
                        }
                    }
                } catch (e: Throwable) {
                    AppLoggers.logger().error(TAG, "silent preload failed:", e)
                }
            } finally {
                rateLimiter.release()
            }
        }
        jobs[longResult] = launch
    }
}
