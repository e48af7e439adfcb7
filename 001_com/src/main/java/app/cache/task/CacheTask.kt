/*
 * Runs one cache preload job: it resolves a playback URL, then either updates the stored cache
 * info of a local file or starts a remote video-info request. run reads the public fields, so they
 * must be set before it runs. If rawUrl is blank, loader.fetchAudio is asked for it. A blank
 * result completes at once, a valid local path has its cached cacheType rewritten and then reports
 * failure, and a remote URL hands a CacheControl's listeners to VideoInfoRequester. Completion and
 * failure both pass through callbackRelay, which forwards them to the optional listener and then
 * calls deleteCache.
 */
package app.cache.task

import app.getLogger2
import app.stackTraceToString
import app.reactnative.wizard.CacheDirHolder
import app.url.UrlValidator
import app.util2.CacheInfoReader
import app.util2.MainDispatcher
import audio.playback.AudioService2
import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import java.io.File

class CacheTask(private val listener: CacheListener?) : Runnable {
    /**
     * When blank, run fills this from loader.fetchAudio and reads the stored value afterwards.
     */
    var rawUrl: String? = null
    var albumId: String? = null
    var trackId: String? = null
    /**
     * For a remote URL, null skips the request and fires no callback; for a local file, null is
     * written as cacheType 1.
     */
    var cacheMode: Int? = null
    var loader: AudioService2? = null
    var needsRefresh: Boolean = false
    /**
     * Passed unchanged to both fetchAudio and requestVideoInfo.
     */
    var requestTimeout: Int = 0

    /**
     * Every completion or failure goes to listener first and then to preloadState.deleteCache;
     * with a null listener only the cleanup runs. preloadState is declared below but is read only
     * when a callback fires, after construction.
     */
    @JvmField
    internal val callbackRelay = object : CacheListener {
        override fun onProgress(progress: Int) {
            listener?.onProgress(progress)
        }
        override fun onComplete() {
            listener?.onComplete()
            preloadState.deleteCache()
        }
        override fun onFailure() {
            listener?.onFailure()
            preloadState.deleteCache()
        }
    }

    /**
     * Receives this task; on the remote path run sets its url and needsRefresh and registers its
     * listeners.
     */
    private var preloadState = CacheControl(this)

    /**
     * Wraps the event, this task and params in a PlayerEventTask and hands it to MainDispatcher.
     */
    fun postEvent(event: Int, params: Map<String, Any?>?) {
        MainDispatcher.dispatch(PlayerEventTask(event, this, params))
    }

    override fun run() {
        val logger = getLogger2()
        logger.debug("CacheTask", "开始预加载 mRawUrl:" + rawUrl + ", cacheMode:" + cacheMode + ", albumId:" + albumId + ", trackId:" + trackId)

        // 1. 地址为空时，通过 loader 解析真实播放地址
        if (rawUrl.isNullOrBlank()) {
            // A local copy is needed because loader is a mutable property and cannot be
            // smart-cast.
            val loader = loader
            if (loader != null) {
                // Any Throwable from fetchAudio leaves rawUrl null, which then takes the blank
                // branch and completes.
                rawUrl = try {
                    loader.fetchAudio(true, false, requestTimeout, CacheItemFilter).sourceId
                } catch (e: Throwable) {
                    null
                }
            }
        }

        val url = rawUrl
        // A blank URL reports onComplete rather than onFailure.
        if (url.isNullOrBlank()) {
            callbackRelay.onComplete()
        } else if (url.startsWith("/") && UrlValidator.isValid(url)) {
            // 2. 本地文件路径，更新 cacheVideoInfo 的 cacheType
            try {
                // If config is null, the !! throws; the catch below logs it and onFailure still
                // follows.
                val cacheDirPrefix = CacheDirHolder.config!!.title

                // The URL must be longer than the prefix plus its separator, e.g. prefix "/data/c"
                // (length 7) with "/data/c/x/a.mp3" gives "x/a.mp3".
                if (url.length > cacheDirPrefix.length + 1) {
                    // URL 格式合法，提取相对路径
                    val relativePath = url.substring(cacheDirPrefix.length + 1)
                    // Only the immediate parent folder name is kept: "/data/c/x/a.mp3" gives "x",
                    // so cacheDir becomes the cache root joined with "x".
                    val fileDir = File(url).parentFile?.name

                    if (fileDir.isNullOrBlank()) {
                        getLogger2().warn("CacheTask",
                            "rawUrl has no parent directory, albumId=" + albumId +
                                    ", trackId=" + trackId + ", fileDir=" + fileDir +
                                    ", rawUrl=" + url)
                    } else {
                        val cacheDir = File(CacheDirHolder.config!!.title, fileDir)

                        if (cacheDir.exists() && cacheDir.isDirectory) {
                            // May return null, in which case no cacheType change is made.
                            val videoInfo: VideoCacheInfoBackup? = CacheInfoReader.read(cacheDir)

                            // 只有当 cacheType 不是 2 时才更新
                            if (videoInfo != null && videoInfo.cacheType != 2) {
                                val oldCacheType: Int = videoInfo.cacheType
                                // Example: cacheType 0 with cacheMode null becomes 1.
                                val newCacheType = cacheMode ?: 1
                                videoInfo.cacheType = newCacheType
                                getLogger2().info("CacheTask",
                                    "update cacheVideoInfo cacheType, " +
                                            "albumId=" + albumId + ", trackId=" + trackId +
                                            ", old:" + oldCacheType + ", update:" + newCacheType
                                )
                            }

                            // 写回文件
                            CacheInfoReader.write(videoInfo, cacheDir)
                        } else {
                            // Reached when the derived folder is missing or is a plain file.
                            getLogger2().warn("CacheTask",
                                "cacheVideoInfoDir exist=" + cacheDir.exists() +
                                        ", albumId=" + albumId + ", trackId=" + trackId +
                                        ", isDirectory=" + cacheDir.isDirectory)
                        }
                    }
                } else {
                    // URL 格式非法
                    getLogger2().warn("CacheTask",
                        "rawUrl length is not legal, albumId=" + albumId +
                                ", trackId=" + trackId + ", rawUrl=" + url +
                                ", cacheDirPrefix=" + cacheDirPrefix

                        )
                }
            } catch (e: Throwable) {
                // Catches any error in this block, including a failed write, and only logs it.
                getLogger2().warn("CacheTask",
                    "something wrong while try to update cacheVideoInfo cacheType, " +
                            "albumId=" + albumId + ", trackId=" + trackId +
                            ", e:" + stackTraceToString(e) + " ")

            }

            // 通知失败并清理
            callbackRelay.onFailure()
        } else {
            // 3. 远程地址，请求视频信息
            val mode = cacheMode
            // A null mode means neither a request nor any callback happens.
            if (mode != null) {
                try {
                    // url and needsRefresh are set on the control before its listeners are
                    // registered and the request starts.
                    val control = preloadState
                    control.url = url
                    control.needsRefresh = needsRefresh
                    VideoInfoRequester.register(url, control.infoListener, control.stateListener)
                    VideoInfoRequester.requestVideoInfo(
                        url,
                        mode,
                        albumId,
                        trackId,
                        control.infoListener,
                        null,
                        null,
                        requestTimeout
                    )
                } catch (t: Throwable) {
                    getLogger2().error("CacheTask", "startRequestVideoInfo failed: " + t.message, t)
                    // A failure while starting the request is reported as completion, which also
                    // triggers deleteCache.
                    callbackRelay.onComplete()
                }
            }
        }
    }
}
