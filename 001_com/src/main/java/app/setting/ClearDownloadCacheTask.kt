/*
 * Queues a download-cache clear on the cache service's task queue under the name
 * clearDownloadCache and returns its Boolean success result.
 */
package app.setting

import com.tencent.wehear.business.setting.ClearCacheFragment
import app.service.coroutine.ClearDownloadCacheContinuation

class ClearDownloadCacheTask(private val clearCacheFragment: ClearCacheFragment)
    : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean {
        val cacheService = clearCacheFragment.cacheService
        return cacheService.taskQueue.execute("clearDownloadCache", ClearDownloadCacheContinuation(cacheService))
    }
}
