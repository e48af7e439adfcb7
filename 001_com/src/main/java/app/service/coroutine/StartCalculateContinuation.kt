/*
 * Refreshes offline info, then starts the audio-cache, downloaded-audio and data-cache size
 * calculations, all inside one block passed to the service's concurrency helper under the key
 * startCalculateCache.
 */
package app.service.coroutine

import com.tencent.wehear.service.AppCacheManageService

class StartCalculateContinuation(private val service: AppCacheManageService) {
    suspend operator fun invoke() {
        service.concurrencyShare.cancelPreviousThenRun("startCalculateCache") {
            service.calculateOfflineInfo()
            // 以下各自在应用作用域的 IO 线程中启动
            AudioCacheSizeCalculation(service).run()
            DownloadAudioSizeTask(service).run()
            DataCacheSizeCalculation(service).run()
        }
    }
}
