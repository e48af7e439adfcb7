package app.audio

import cache.AudioCache
import cache.CacheEntry
import com.tencent.wehear.module.audio.PreLoader
import audio.playback.AudioTrackRequest

/**
 * 用 [PreLoader] 的 context 按请求从 [AudioCache] 查找缓存。
 */
class PreLoaderCacheLookup(
    private val loader: PreLoader,
) : (AudioTrackRequest) -> CacheEntry {
    /**
     * loader.context is read on each call rather than captured at construction.
     */
    override fun invoke(request: AudioTrackRequest): CacheEntry =
        AudioCache.getInstance(loader.context).getEntry(request)
}
