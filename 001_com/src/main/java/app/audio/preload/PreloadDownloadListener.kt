/*
 * Adapts CacheManager callbacks for one preload task to a TransferCallback.
 */
package app.audio.preload

import app.cache.task.CacheListener
import app.cache.task.CacheManager
import app.progress.TransferCallback

class PreloadDownloadListener(private val listener: TransferCallback, private val taskKey: String): CacheListener {

    override fun onProgress(progress: Int) {
        // Scales percent progress to a fraction, so 50 becomes 0.5F.
        listener.onProgress(progress / 100F)
    }

    override fun onFailure() {
        listener.onFailed()
    }

    override fun onComplete() {
        // Success is reported before the task under taskKey is removed.
        listener.onSuccess()
        CacheManager.removePreloadTask(taskKey)
    }

}
