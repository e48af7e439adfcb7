/*
 * Clears the Glide disk cache on the IO dispatcher and returns whether it succeeded.
 */
package app.service.coroutine

import com.tencent.wehear.service.AppCacheManageService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClearDataCacheCoroutine(
    private val service: AppCacheManageService,
) {
    /**
     * Glide requires clearDiskCache to run off the main thread, hence the switch to IO.
     */
    suspend fun clear(): Boolean = withContext(Dispatchers.IO) {
        ClearGlideCacheCoroutine(service).clear()
    }
}
