/*
 * After a five-second delay, decides under a lock on q_2's class whether to update and, if so,
 * calls g_2.b with the application.
 */
package app.starter

import android.app.Application
import android.util.Log
import ck.q_2
import kotlinx.coroutines.delay

/**
 * XWeb 更新检查任务：延迟后判断是否需要检查更新，需要时启动检查
 */
class XWebUpdateCheckTask(
    private val application: Application
) {
    suspend fun run() {
        // 延迟 5 秒
        delay(5_000L)
        Log.i("XWeb", "check update, XWebSdk.needCheckUpdate")
        // The result is false unless q_2.a() returns true. After that, it is true as soon as field
        // a, then field b, is non-null and returns true from a(); otherwise it is false.
        val shouldUpdate = synchronized(q_2::class.java) {
            if (!q_2.a()) {
                org.xwalk.core.Log.i("WCWebUpdater", "needCheckUpdate, time not up")
                return@synchronized false
            }
            // A null field counts as false, and the next check still runs.
            val wv = q_2.a
            if (wv != null && wv.a()) {
                org.xwalk.core.Log.i("WCWebUpdater", "needCheckUpdate, sWebviewUpdater ret true")
                return@synchronized true
            }
            org.xwalk.core.Log.w("WCWebUpdater", "needCheckUpdate, sWebviewUpdater ret false")
            val pl = q_2.b
            if (pl != null && pl.a()) {
                org.xwalk.core.Log.i("WCWebUpdater", "needCheckUpdate, sPluginUpdater ret true")
                return@synchronized true
            }
            org.xwalk.core.Log.w("WCWebUpdater", "needCheckUpdate, sPluginUpdater ret false")
            false
        }
        if (shouldUpdate) {
            Log.i("XWeb", "do update, XWebSdk.startCheck")
            com.tencent.xweb.g_2.b(application, null)
        }
    }
}
