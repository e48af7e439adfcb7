package app.audio

import com.tencent.wehear.audio.domain.AudioContentMsRange
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * 音频内存缓存常量定义
 */
object AudioCacheConstants {
    /** 7天，单位：秒 */
    val CACHE_TTL_SECONDS = TimeUnit.DAYS.toSeconds(7)
    
    /** 纳秒单位：1秒 */
    val NANOS_PER_SECOND = 1000000000L
    
    /**
     * A concurrent map, so threads can read and insert without extra locking.
     */
    val msRangeCache = ConcurrentHashMap<String, AudioContentMsRange>()

    /** What the audio process takes for the cache limits while the main process can't answer. */
    const val minCacheSize = -1L

    /** The default of the auto-clear size feature (2048) in bytes, as the main process reports it. */
    const val maxCacheSize = 2048L * 1000L * 1000L
}
