/*
 * Suspends for two minutes (120,000 ms), then starts font preloading on AppScope's IO dispatcher
 * without waiting for it to finish.
 */
package app.starter

import app.font.preload
import com.tencent.wehear.module.font.FontRepo
import of.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * 字体预下载任务
 */
class FontPreloadTask {

    suspend fun run() {
        runCatching {
            // 延迟2分钟后执行字体预下载
            delay(TimeUnit.MINUTES.toMillis(2))
            // Errors thrown inside the launched coroutine go to AppScope, not to this runCatching.
            AppScope.launch(Dispatchers.IO) {
                FontRepo.preload()
            }
        }
    }
}
