package app.audio.fetch

import android.content.Context
import app.reactnative.wizard.CacheDirHolder
import app.io.FileUtils
import app.util2.CacheInfoReader
import audio.playback.AudioService2
import audio.playback.AudioTrackRequest
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * 1. 单实例
 * 2. 可以同时下载多个音频资源文件
 */
class AudioFileCache private constructor(
    /**
     * 缓存路径
     *  - audio
     *    - dist
     *    - tmp
     */
    val cacheDir: File,
) {
    /**
     * 下载中的文件
     */
    private val items: ConcurrentHashMap<String, AudioRangeCache> = ConcurrentHashMap<String, AudioRangeCache>()

    internal val distDir: File = File(cacheDir, "dist")

    init {
        // Created at construction, so lookups and new cache files can rely on the directory
        // existing.
        FileUtils.ensureDir(distDir)
    }

    fun removeItem(item: AudioRangeCache) {
        synchronized(items) {
            // remove(key, value) drops the mapping only while it still points to this item, so a
            // newer item under the same key stays.
            items.remove(item.entry.cacheKey(), item)
        }
    }

    fun getCacheFile(request: AudioTrackRequest, ignoreTempFile: Boolean): File {
        // Files are looked up in this order: dist with the request's name, the "-1-whdow" name,
        // then a completed download. If none exists, or ignoreTempFile is true, the path under
        // distDir named by cacheKey is returned.
        if (!ignoreTempFile) {
            val realCache = File(distDir, if (!request.model.isBlank()) {
                "${request.sourceId}-${request.chapterIndex}-${request.trackId}-${request.model}"
            } else {
                "${request.sourceId}-${request.chapterIndex}-${request.trackId}"
            })
            if (realCache.exists()) {
                return realCache
            }
            val whdowCache = File(distDir, "${request.sourceId}-${request.chapterIndex}-${request.trackId}-1-whdow")
            if (whdowCache.exists()) {
                return whdowCache
            }
            // 下载目录中的缓存
            // Only requests that carry their source URL can have a completed download.
            val url = request.url
            val downloadName = if (url.isNullOrBlank()) null else CacheDirHolder.cacheFileName(url)
            // Throws if CacheDirHolder.config is not set.
            val downloadDir = if (downloadName == null) null else CacheDirHolder.config!!.title
            val lectureCache = if (downloadName == null) null else File(downloadDir, downloadName)
            if (lectureCache != null && lectureCache.exists()) {
                val status = CacheInfoReader.read(lectureCache)
                if (status != null && status.isCompleted && status.savePath != null) {
                    val savePath = status.savePath
                    val savedCache = File(savePath, "$downloadName.audio")
                    if (savedCache.exists()) {
                        return savedCache
                    }
                }
            }
        }
        return File(distDir, request.cacheKey())
    }

    /**
     * Retrieves an existing audio range cache item for the given entry or creates a new one if needed.
     *
     * @param fetcher The audio fetcher
     * @param audioProvider The audio provider
     * @param entry The audio track entry
     * @return An AudioRangeCache instance for the given entry
     * @throws RuntimeException if file already exists
     */
    @Throws(IOException::class)
    fun getOrCreateItem(fetcher: AudioFetcher, audioProvider: AudioService2, entry: AudioTrackRequest): AudioRangeCache {
        // Callers must check isCached first, because a cached file makes this throw.
        if (getCacheFile(entry, false).exists()) {
            throw RuntimeException("file is cached.  You should not call this method again.")
        }

        val cacheKey = entry.cacheKey()
        // A lock-free read first, checked again under the lock, so two callers cannot create two
        // items for one key.
        items[cacheKey]?.let {
            if (it.entry.audioUniqueKey == entry.audioUniqueKey) {
                it.entry = entry
                return it
            }
        }
        synchronized(items) {
            items[cacheKey]?.let {
                if (it.entry.audioUniqueKey == entry.audioUniqueKey) {
                    // 缓存中存在 item，且 item 的 entry.key 和当前请求一致，更新 entry 后复用
                    it.entry = entry
                    return it
                }
            }
            val cacheItem = AudioRangeCache(
                this,
                fetcher,
                entry,
                audioProvider,
                File(cacheDir, "tmp/1"),
                getCacheFile(entry, true),
                entry.segmentIndex
            )
            // An item with a different audioUniqueKey under the same key is replaced here.
            items[cacheKey] = cacheItem
            return cacheItem
        }
    }

    /**
     * Checks if the specified entry is already cached locally.
     *
     * @param entry The audio track entry to check
     * @return true if the cache file exists
     */
    fun isCached(entry: AudioTrackRequest): Boolean {
        return getCacheFile(entry, false).exists()
    }

    /**
     * Deletes the partial download files under tmp, except those of the items downloading now.
     */
    fun cleanTempFiles() {
        synchronized(items) {
            val activeKeys = items.values.map { it.entry.audioUniqueKey }
            File(cacheDir, "tmp").walkBottomUp()
                .filter { file -> file.isFile && activeKeys.none { file.name == "$it.tmp" || file.name == "$it.index" } }
                .forEach { it.delete() }
        }
    }

    /**
     * Represents a cached file with its size information.
     *
     * @property file The cached file on disk
     * @property size The size of the file in bytes
     */
    class SizedFile(val file: File, val size: Long) {
    }

    companion object {
        @Volatile
        private var instance: AudioFileCache? = null

        fun getInstance(context: Context): AudioFileCache = instance ?: synchronized(AudioFileCache::class) {
            instance ?: AudioFileCache(File(context.filesDir, "audio"))
                .also { instance = it }
        }

    }
}
