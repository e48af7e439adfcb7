/*
 * A function object that reports whether a request is already cached. It looks up the
 * AudioFileCache instance from the loader's context on every call.
 */
package app.audio

import app.audio.fetch.AudioFileCache
import com.tencent.wehear.module.audio.PreLoader
import audio.playback.AudioTrackRequest

/**
 * 用 [PreLoader] 的 context 按请求从 [AudioCache] 查找缓存。
 */
class PreLoaderCacheLookup(
    private val loader: PreLoader,
) : (AudioTrackRequest) -> Boolean {
    override fun invoke(request: AudioTrackRequest): Boolean =
        AudioFileCache.getInstance(loader.context).isCached(request)
}
