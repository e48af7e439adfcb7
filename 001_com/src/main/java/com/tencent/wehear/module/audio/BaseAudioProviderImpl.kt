/*
 * Supplies the shared network path for resolving a track's play URL, along with the cache-key and
 * error-code helpers that subclasses use. requestAudio first picks a request quality. It then
 * signs each attempt with a fresh timestamp and salt and calls AudioUrlApi.getPlayInfo, making up
 * to three attempts when retry is set. The response goes to onQuery and becomes an
 * AudioTrackRequest. If every attempt fails, it throws FailToGetAudioException with a code taken
 * from the current network state. The backup counter belongs to each instance, and the isReady and
 * clearAlbumCache hooks default to false and a no-op.
 */
package com.tencent.wehear.module.audio

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.RemoteException
import android.os.SystemClock
import app.api.AudioUrlApi
import app.util2.CommonUtils.Companion.createAudioContentMsRange
import app.cache.getAppScope
import app.central.AppLoggers
import com.google.common.hash.Hashing
import com.tencent.wehear.audio.domain.FailToGetAudioException
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AudioAddress
import app.network.connectivity.BroadcastConnectivity
import app.network.connectivity.NetworkCallbackConnectivity
import app.network.connectivity.NetworkConnectivity
import app.network.connectivity.NetworkConnectivity.NetworkConnectivityHolder
import app.activity.LogTagOwner
import audio.playback.AudioService2
import audio.playback.AudioTrackRequest
import report.EventReports
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseAudioProviderImpl(
    val context: Context,
    val accountId: Long,
    val albumId: String,
    val trackId: String,
    val quality: Int,
    val sourceTag: String?
) : AudioService2, LogTagOwner {
    /**
     * Counts backup-line calls on this instance; addAndGet gives each concurrent call its own
     * count.
     */
    private val backupRequestCount = AtomicInteger(0)

    /**
     * Supplies the random salt used in each attempt's request signature.
     */
    private val random = SecureRandom()

    /**
     * 音频是否已下载，可以不用获取url，直接下载到本地播放
     */
    @Throws(RemoteException::class)
    override fun isDownloaded(quality: Int, retry: Boolean, url: String): Boolean {
        // Example: quality 1 with no retry and an https url gives true, while quality 2 or any
        // retry gives false.
        return quality < 2 && !retry && url.startsWith("http")
    }

    // Maps the current network state to an error code.
    fun Context.getNetworkErrorCode(): Int {
        // Double-checked locking on the NetworkConnectivity class: the check inside the lock stops
        // a caller that waited from replacing an instance another caller already created and
        // started.
        val connectivity =
            if (NetworkConnectivityHolder.cached != null) {
                NetworkConnectivityHolder.cached
            } else {
                synchronized(NetworkConnectivity::class.java) {
                    if (NetworkConnectivityHolder.cached != null) {
                        return@synchronized NetworkConnectivityHolder.cached
                    }
                    val connectivityManager =
                        applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // From API 24 (N) the network-callback implementation is used; older versions
                    // get the broadcast-based one.
                    NetworkConnectivityHolder.cached = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        NetworkCallbackConnectivity(applicationContext, connectivityManager)
                    } else {
                        BroadcastConnectivity(applicationContext, connectivityManager)
                    }
                    NetworkConnectivityHolder.cached!!.apply {
                        start()
                    }
                }
            } as NetworkConnectivity
        // Returns -1002 when the state reports connected and -1000 otherwise, so failures with and
        // without connectivity carry different codes.
        return if (connectivity.currentState(true).connected) -1002 else -1000
    }

    fun hashUrl(url: String): String {
        // The query string is cut off before hashing, so URLs that differ only in their parameters
        // share one key; for example "a/b.mp3?t=1" and "a/b.mp3?t=2" both hash "a/b.mp3".
        val chunks = url.indexOf("?")
        return Hashing.goodFastHash(128)
            .hashString(if (chunks < 0) url else url.substring(0, chunks), Charset.defaultCharset())
            .toString()
    }

    @Throws(RemoteException::class, FailToGetAudioException::class)
    fun requestAudio(
        retry: Boolean,
        backupLine: Boolean,
        openHls: Boolean,
        openGain: Boolean,
        openNs: Boolean,
        skipBeginEnd: Boolean,
        openWaveFilter: Boolean,
        setQuality: Int,
        onQuery: ((AudioAddress) -> Unit)?
    ): AudioTrackRequest {
        // Every fifth backup-line call (5, 10, 15 and so on) reports the running count as an
        // event.
        if (backupLine) {
            val num = backupRequestCount.addAndGet(1)
            if (num % 5 == 0) {
                EventReports.reporter?.onEvent("AudioProvider", "BackupRequestCount", "", num)
            }
        }
        // A retry gets three attempts; otherwise there is a single attempt.
        val tryTime = if (retry) 3 else 1
        val requestQuality = if (setQuality >= 0) {
            setQuality
        } else {
            if (openWaveFilter) {
                7
            } else if (backupLine) {
                5
            } else if (openHls) {
                6
            } else {
                0
            }
        }
        AppLoggers.getDebugLogger().info(
            TAG,
            "requestForAudioInfo $albumId-$trackId seq=$setQuality quality = $requestQuality, retryCount = $tryTime, backupLine = $backupLine, openHls = $openHls, openGain = $openGain, openNs = $openNs, skipBeginEnd = $skipBeginEnd"
        )
        var e: Throwable? = null
        for (i in 0 until tryTime) {
            try {
                val start = SystemClock.elapsedRealtime()
                // The signature argument is salt_timestamp_hash, where hash is SHA-256 over the
                // seconds timestamp, salt, account id and track id plus a fixed suffix; each
                // attempt draws a new salt and time.
                val salt = random.nextInt(Int.MAX_VALUE)
                val timeStamp = System.currentTimeMillis() / 1000
                val inputStr = "$timeStamp$salt${accountId}_$trackId" + "SIGN_SECRET_PLACEHOLDER"
                val hash = Hashing.sha256().hashString(inputStr, Charsets.UTF_8)
                AppLoggers.getDebugLogger().info(TAG, "sig output:$hash")
                // The API receives the constructor's quality and the computed requestQuality as
                // separate arguments.
                val response = getAppScope().get<AudioUrlApi>()
                    .getPlayInfo(trackId, quality, sourceTag ?: "", requestQuality, "${salt}_${timeStamp}_$hash")
                    .execute()
                val ret = response.body()
                // A null body is turned into FailToGetAudioException; the catch below records it,
                // and the loop moves on to the next attempt.
                if (ret == null) {
                    throw FailToGetAudioException(context.getNetworkErrorCode(), response.message())
                } else {
                    // Latency is logged only for attempts that returned a body, measured from the
                    // start of that attempt.
                    LogCollect.logSpeedReport(module = 2, "trackId=${trackId}}&tryTime=${i + 1}&backupLine=$backupLine", action = 1,
                        time = (SystemClock.elapsedRealtime() - start)
                    )
                }
                val url = ret.url
                AppLoggers.getDebugLogger()
                    .info(TAG, "requestForAudioInfo $albumId-$trackId ret.url = $url")
                // Runs before the request is returned; an exception thrown by onQuery is caught
                // below and counts as a failed attempt.
                onQuery?.invoke(
                    AudioAddress(
                        albumId,
                        trackId,
                        ret.url,
                        0L,
                        ret.type,
                        gain = if (openGain) 1.0F else 0f,
                        model = sourceTag.orEmpty(),
                        contentMsStart = ret.contentMsStart,
                        contentMsEnd = ret.contentMsEnd
                    )
                )
                AppLoggers.getDebugLogger()
                    .info(TAG, "getPlayInfo: $albumId-$trackId; ret=$ret, skip=$skipBeginEnd")
                // Unlike the cached path, this request sets url and cacheType 3, and carries
                // requestQuality as its quality.
                return AudioTrackRequest(
                    albumId = albumId,
                    trackId = trackId,
                    ret.url,
                    hashUrl(ret.url),
                    ret.type,
                    requestQuality,
                    if (openGain) 1.0F else 0f,
                    if (openNs) 1.0F else 0f,
                    sourceTag.orEmpty(),
                    if (skipBeginEnd) createAudioContentMsRange(
                        ret.contentMsStart, ret.contentMsEnd
                    ) else null,
                    url = ret.url,
                    cacheType = 3
                )
            } catch (target: Throwable) {
                // Only the first attempt calls clearAlbumCache, and only when its message contains
                // -2822; every error replaces e, so the last one is reported.
                if (target.message?.contains("-2822") == true && i == 0) {
                    clearAlbumCache(albumId)
                }
                e = target
            }
        }
        // Reached only after all attempts fail; a fixed message is used when the last error had
        // none.
        throw FailToGetAudioException(context.getNetworkErrorCode(), e?.message ?: "fetch url failed.", e)
    }

    /**
     * Default for subclasses; AudioProviderV2Impl overrides it to ask selveVia.
     */
    override fun isReady(): Boolean {
        return false
    }

    /**
     * No-op hook; requestAudio calls it only in the first-attempt -2822 case.
     */
    @Throws(RemoteException::class)
    open fun clearAlbumCache(albumId: String) {

    }
}
