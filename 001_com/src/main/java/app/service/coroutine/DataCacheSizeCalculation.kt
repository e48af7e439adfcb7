/*
 * Measures the image cache directory and posts the size to imageCacheSize, run through
 * concurrencyShare.cancelPreviousThenRun under "calculateDataCacheSize".
 */
package app.service.coroutine

import app.central.AppLoggers
import com.tencent.wehear.service.AppCacheManageService

class DataCacheSizeCalculation(private val service: AppCacheManageService) {
  private class DataCacheSizeCollector(private val service: AppCacheManageService) {
    suspend fun run() {
      try {
        val size = service.calculateDirectorySize(service.imageCacheDir)
        service.imageCacheSize.postValue(size)
      } catch (e: Throwable) {
        AppLoggers.defaultLogger.error(service.tag, "calculate data cache size error: $e")
      }
    }
  }

  /**
   * Lets callers write calculation() in place of run().
   */
  suspend operator fun invoke() = run()

  suspend fun run() {
    service.concurrencyShare.cancelPreviousThenRun("calculateDataCacheSize", { DataCacheSizeCollector(service).run() })
  }
}
