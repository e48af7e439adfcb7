// Stand-in for the audio cache engine (the whcache proxy, an outside SDK not in this tree): a request fetches the
// address into its folder of the cache directory (CacheDirHolder.config: "<md5>/<md5>.audio" beside the cache info
// "audio.info", as AudioProviderV2Impl and AudioFileCache read them), telling the listener the audio service handed
// HttpConfig its start, progress, and its end: finished once the whole file is there, an error otherwise. A cache
// that its holder stops (DownloadTaskRegistry) ends where it is.
package app.cache.task

import app.reactnative.wizard.CacheDirHolder
import app.util2.CacheInfoReader
import cachecallback.CacheListener
import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import http.HttpConfig
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

object VideoInfoRequester {
    private val stateListeners = ConcurrentHashMap<String, CacheListener>()

    /** The state of caching url goes to stateListener, until the request for url is answered. */
    fun register(url: String, infoListener: VideoInfoListener, stateListener: CacheListener) {
        stateListeners[url] = stateListener
    }

    fun stateListenerOf(url: String): CacheListener? = stateListeners[url]

    /**
     * Hands the cache info of url to infoListener, then fetches url into the cache directory on the calling thread,
     * telling HttpConfig's listener how it goes.
     */
    fun requestVideoInfo(
        url: String,
        cacheType: Int,
        albumId: String?,
        trackId: String?,
        infoListener: VideoInfoListener,
        headers: Map<String, String>?,
        extras: Map<String, Any?>?,
        timeoutMs: Int
    ) {
        val config = CacheDirHolder.config!!
        val name = CacheDirHolder.cacheFileName(url)
        val dir = File(config.title, name)
        val info = VideoCacheInfoBackup(url, cacheType = cacheType, albumId = albumId, trackId = trackId, md5 = name, savePath = dir.path)
        infoListener.onVideoInfo(info)
        val listener = HttpConfig.cacheListener
        listener?.onCacheStart(info)
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = config.connectTimeout
            connection.readTimeout = config.readTimeout
            headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            info.totalSize = connection.contentLengthLong
            dir.mkdirs()
            connection.inputStream.use { input ->
                File(dir, "$name.audio").outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (DownloadTaskRegistry.isCaching(info.uniqueID)) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        info.cachedSize += count
                        info.percent = if (info.totalSize > 0) info.cachedSize.toFloat() / info.totalSize else 0f
                        listener?.onCacheProgress(info)
                    }
                }
            }
            if (!DownloadTaskRegistry.isCaching(info.uniqueID)) return
            info.totalSize = info.cachedSize
            info.percent = 1f
            info.isCompleted = true
            CacheInfoReader.write(info, dir)
            listener?.onCacheFinished(info)
        } catch (e: Exception) {
            listener?.onCacheError(info, -1)
        } finally {
            stateListeners.remove(url)
        }
    }
}
