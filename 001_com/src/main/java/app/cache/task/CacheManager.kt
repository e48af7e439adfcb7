/*
 * Queues cache tasks and runs them on an IO coroutine scope. Public calls launch into cacheScope.
 * addTask puts a task into preloadTasks under cacheMutex, then drains the whole queue while
 * holding one of two taskLock permits. A task may therefore be run by whichever caller's coroutine
 * polls it. backgroundCheck and elapsedLimit are replaceable hooks.
 */
package app.cache.task

import app.getLogger
import audio.playback.AudioService2
import java.util.LinkedList
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.Dispatchers

object CacheManager {
    val preloadTasks = LinkedList<CacheTask>()

    /**
     * Logs any exception a launched task throws; because the scope uses a SupervisorJob, one
     * failed task does not cancel the scope or its other tasks.
     */
    val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable
            ) {
                getLogger().error("cacheScope", "cacheScope error, " + exception.message, exception)
            }
        }

    val cacheScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + exceptionHandler,
    )

    val cacheMutex = Mutex()

    /**
     * Allows at most two draining loops at once. A third addTask suspends here, and its task may
     * already have been run by the earlier loops before it gets a permit.
     */
    val taskLock = Semaphore(2)

    // 预加载

    fun addPreloadTask(
        audioService: AudioService2?,
        albumId: String,
        trackId: String,
        cacheMode: Int,
        needsRefresh: Boolean,
        quality: Int
    ) {
        getLogger().e("CacheManager", "addPreloadTask cacheMode:" + cacheMode
            + ", albumId:" + albumId
            + ", trackId:" + trackId
            + ", quality:" + quality)
        val task = CacheTask(null).apply {
            loader = audioService
            this.cacheMode = cacheMode
            this.albumId = albumId
            this.trackId = trackId
            this.needsRefresh = needsRefresh
            this.requestTimeout = quality
        }
        // Returns at once; the task is queued later on an IO thread, so it may not yet be in
        // preloadTasks when this call returns.
        cacheScope.launch {
            addTask(true, task)
        }
    }

    fun removePreloadTask(trackId: String) {
        cacheScope.launch {
            // Removes only tasks still waiting in the queue; a task already polled keeps running.
            removeTrackFromQueue(trackId)
        }
    }

    fun cancelAllPreloadTask() {
        cacheScope.launch {
            cacheMutex.withLock {
                if (preloadTasks.size > 0) {
                    preloadTasks.removeAll { it.cacheMode == 1 }
                }
            }
        }
    }

    var backgroundCheck: () -> Boolean = {
        false
    }

    /**
     * The default Long.MAX_VALUE never passes the drain loop's under-300000 test, so until this
     * hook is replaced every polled mode 1 task is skipped.
     */
    var elapsedLimit: () -> Long = {
        Long.MAX_VALUE
    }

    private suspend fun addTask(
        preload: Boolean,
        task: CacheTask
    ) {
        cacheMutex.withLock {
            // a preload request for a track already queued is dropped entirely
            if (preload && preloadTasks.firstOrNull { it.trackId == task.trackId } != null) {
                return
            }
            preloadTasks.removeAll { it.trackId == task.trackId }
            preloadTasks.add(task)
        }
        taskLock.withPermit {
            while (true) {
                // Polls under the mutex but runs the task outside it, so other callers can add or
                // remove tasks while one runs.
                val next = cacheMutex.withLock {
                    preloadTasks.poll()
                } ?: break
                // The mode tested belongs to next, the task just polled. A polled task
                // that is skipped is not requeued.
                if (next.cacheMode == 1) {
                    if (elapsedLimit() < 300000L) {
                        next.run()
                    }
                } else {
                    next.run()
                }
            }
        }
    }

    private suspend fun removeTrackFromQueue(trackId: String?) {
        cacheMutex.withLock {
            preloadTasks.removeAll { it.trackId == trackId }
        }
    }
}
