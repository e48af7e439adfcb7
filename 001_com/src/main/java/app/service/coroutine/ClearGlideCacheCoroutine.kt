/*
 * Clears Glide's disk cache for the service's context and reports the outcome as a flag. It
 * returns true on success, and on any Throwable it logs the error and returns false.
 */
package app.service.coroutine

import app.activity.LogTagOwner
import app.central.AppLoggers
import com.bumptech.glide.Glide
import com.tencent.wehear.service.AppCacheManageService

class ClearGlideCacheCoroutine(
    private val service: AppCacheManageService,
) {
    fun clear(): Boolean = try {
        Glide.get(service.context).clearDiskCache()
        true
    } catch (e: Throwable) {
        AppLoggers.defaultLogger.error(service.tag, "clear data cache error: $e")
        false
    }
}
