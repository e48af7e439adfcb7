package app.setting

import app.service.coroutine.ClearDataCacheCoroutine
import app.service.coroutine.ClearDownloadCacheContinuation
import app.service.coroutine.ClearListenCacheContinuation
import app.service.coroutine.StartCalculateContinuation
import com.tencent.wehear.service.AppCacheManageService
import of.ConcurrencyShare

/**
 * The cache screen's tasks run through the service's task queue under a name: a second request of
 * the same name while one runs waits for that one's result.
 */
suspend fun ConcurrencyShare.execute(name: String, task: ClearListenCacheContinuation): Boolean =
    joinPreviousOrRun(name) { task() }

suspend fun ConcurrencyShare.execute(name: String, task: ClearDataCacheCoroutine): Boolean =
    joinPreviousOrRun(name) { task.clear() }

suspend fun ConcurrencyShare.execute(name: String, task: ClearDownloadCacheContinuation): Boolean =
    joinPreviousOrRun(name) { task() }

/** Recomputes every cache size the cache screen shows (offline info first, then the sizes). */
suspend fun AppCacheManageService.calculateAllCacheSize() = StartCalculateContinuation(this)()
