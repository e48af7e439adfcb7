/*
 * Preloads audio in the background. It builds an AudioProviderImpl, fetches segments and returns
 * if the scope is cancelled or a cache file already exists. Otherwise it gets or creates a cache
 * item and waits until it is ready. If the item's first range is longer than the preload size, the
 * range is split so the first part ends at that size and the rest becomes a new linked range.
 */
package app.audio

import android.content.Context
import app.audio.fetch.AudioFileCache
import app.audio.fetch.LiveAudioRangeItem
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.module.audio.AudioProviderImpl
import app.selvevia.SelveVia
import audio.playback.AudioTrackRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 后台协程：组装 [AudioProviderImpl]，并按配置的大小把音频预加载到 [AudioCache]。
 */
internal class PreloadAudioContinuation(
    private val scope: CoroutineScope,
    private val context: Context,
    private val repository: SelveVia,
    private val albumId: String,
    private val playlistId: String,
    private val albumType: AlbumType,
    private val sourceId: String,
    private val preloadCount: Int,
) {
    suspend fun run() {
        val account = repository.getAccount()

        // A missing account falls back to vid 0.
        val provider = AudioProviderImpl(
            context,
            account?.vid ?: 0L,
            albumId,
            playlistId,
            albumType.value,
            sourceId,
            repository,
        )

        val segments = provider.fetchAudio(
            false,
            false,
            preloadCount,
            AudioCacheLookup(context),
        )

        if (!scope.isActive) return
        if (AudioFileCache.getInstance(context).getCacheFile(segments, false).exists()) return

        val loader = AudioFileCache.getInstance(context)

        val newRequest = loader.getOrCreateItem(NetworkComponent.getComponent(), provider, segments)

        val preloadSize = repository.getPlayMode()

        newRequest.awaitReady()

        // Nothing is split if the item reported an error, or if the size is zero or negative.
        if(newRequest.lastError != null || preloadSize<=0){
            return
        }

        val range = newRequest.firstRange


        // 当前片段长度超过预加载大小时，在预加载大小处把片段拆成两段
        if ((range.end - range.start) > preloadSize && range.state != 3) {
            val endOffset = preloadSize.toLong()
            // Splits only while the bytes available from the range start do not reach past the
            // split point.
            if (range.availableBytes(range.start) <= endOffset) {
                // The conditions are checked again under the item's lock because the first range
                // may have changed since the unlocked check.
                synchronized(newRequest) {
                    val r = newRequest.firstRange
                    if(preloadSize > 0 && r.end - r.start > endOffset && r.state != 3 &&
                        r.availableBytes(r.start) <= endOffset){
                        val request = newRequest.firstRange
                        val task = LiveAudioRangeItem(
                            newRequest,
                            request.start + endOffset,
                            request.end,
                        )
                        // Example: a 0..1000 first range with size 300 becomes 0..300, followed by
                        // a new 300..1000 range that takes over the old link.
                        newRequest.firstRange.end =  newRequest.firstRange.start + endOffset
                        task.link = newRequest.firstRange.link
                        newRequest.firstRange.link = task
                    }
                }
            }
        }



    }

    /**
     * 按请求从 [AudioCache] 查找缓存。
     */
    private class AudioCacheLookup(private val context: Context) : (AudioTrackRequest) -> Boolean {
        override fun invoke(request: AudioTrackRequest): Boolean =
            AudioFileCache.getInstance(context).isCached(request)
    }
}
