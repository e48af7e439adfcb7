/*
 * Suspending task that wipes web cookies, then clears the listen cache and the data cache through
 * the cache service's task queue, in that order, reporting only the data-cache result.
 */
package app.setting

import android.webkit.CookieManager
import com.tencent.wehear.business.setting.ClearCacheFragment
import com.tencent.wehear.combo.xweb.ComboXWebViewPool
import app.service.coroutine.ClearDataCacheCoroutine
import app.service.coroutine.ClearListenCacheContinuation

class ClearAllCachesTask(private val clearCacheFragment: ClearCacheFragment) : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean {
        var ret = false
        val service = clearCacheFragment.cacheService
        try {
            // Session cookies are removed only once the web view core is initialized; any error
            // from the cookie manager is swallowed, so the cache clearing still runs.
            if (ComboXWebViewPool.coreInitialized) {
                CookieManager.getInstance().removeSessionCookie()
            }
            CookieManager.getInstance().removeAllCookies(null);
        } catch (e: Throwable) {
        }
        service.apply {
            taskQueue.execute("clearListenCache", ClearListenCacheContinuation(this@apply))
            ret = taskQueue.execute("clearDataCache", ClearDataCacheCoroutine(this@apply))
        }
        return ret
    }
}
