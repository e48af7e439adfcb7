/*
 * Downloads one track's audio into the file cache and reports the outcome through a
 * TransferCallback. Only normal albums are fetched: a provider resolves the cache key, and the
 * download runs only when that key is not cached yet. Progress is forwarded as it arrives, and at
 * the end exactly one of onSuccess or onFailed is called.
 */
package app.audio.preload

import app.audio.NetworkComponent
import app.audio.PreLoaderCacheLookup
import app.audio.ProgressCallbackAdapter
import app.audio.fetch.AudioFileCache
import app.progress.TransferCallback
import app.util2.CommonUtils
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.module.audio.AudioProviderImpl
import com.tencent.wehear.module.audio.resource.V1ResourceManager
import java.util.concurrent.CancellationException

class DownloadContinuation(
    val manager: V1ResourceManager,
    private val albumId: String,
    private val trackId: String,
    private val albumType: Int,
    private val model: String,
    private val priority: Float,
    private val callback: TransferCallback
) {

    suspend operator fun invoke() {
        val context = manager.preLoader
        val selveVia = manager.config
        val realPriority = CommonUtils.resolveDefaultInt(null, priority)
        // Forwards every progress update; a cancellation error also triggers onCanceled.
        val progressListener = { progress: Float, throwable: Throwable? ->
            callback.onProgress(progress)
            if (throwable is CancellationException) {
                callback.onCanceled()
            }
        }
        // 非普通专辑或已缓存时视为成功
        var success = true
        if (albumType == AlbumType.Normal.value) {
            try {
                val provider = AudioProviderImpl(
                    context.context,
                    selveVia.account?.vid ?: 0L,
                    albumId,
                    trackId,
                    albumType,
                    model,
                    selveVia
                )
                val key = provider.fetchAudio(
                    true,
                    false,
                    realPriority,
                    PreLoaderCacheLookup(context)
                )
                // An already cached key leaves success true, so nothing is downloaded.
                if (!AudioFileCache.getInstance(context.context).isCached(key)) {
                    success = AudioFileCache.getInstance(context.context)
                        .getOrCreateItem(NetworkComponent.getComponent(), provider, key)
                        .downloadWithProgress(ProgressCallbackAdapter(progressListener))
                }
            } catch (e: Throwable) {
                // Any throwable, cancellation included, ends in onFailed rather than propagating.
                success = false
            }
        }
        if (success) {
            callback.onSuccess()
        } else {
            callback.onFailed()
        }
    }
}
