/*
 * Resolves playback info for the player and pairs a local cache path with the remote URL. A
 * database record found by album and track, plus a positive file-cache check keyed by track,
 * album, quality and model, yields the cache path without any request. Otherwise a connection is
 * required and the call fails at once when offline. When online, it fetches the URL from the audio
 * API, stores it in the database and returns it together with the cache path computed for that
 * URL. The API service and the DAO are injected lazily through Koin.
 */
package com.tencent.wehear.module.audio

import android.content.Context
import android.os.RemoteException
import android.os.SystemClock
import app.selvevia.SelveVia
import com.tencent.wehear.api.AudioApi
import com.tencent.wehear.audio.domain.AudioPlayInfo
import com.tencent.wehear.audio.domain.AudioProvider
import com.tencent.wehear.audio.domain.FailToGetAudioException
import com.tencent.wehear.audio.whcache.WhCacheManager
import app.activity.LogTagOwner
import com.tencent.wehear.base.net.NetworkMonitor
import app.central.AppLoggers
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AudioCacheEntity
import com.tencent.wehear.core.storage.entity.CompositeKey
import com.tencent.wehear.data.db.dao.AudioCacheDao
import com.tencent.wehear.di.defaultScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import report.proto.log.enums.ReportAction
import report.proto.log.enums.ReportModule

/**
 * 用作播放器的url获取
 * */
class AudioProviderPlayerImpl(
    private val context: Context,
    private val albumId: String,
    private val trackId: String,
    private val quality: Int,
    private val model: String,
    private val selveVia: SelveVia
) : AudioProvider, KoinComponent, LogTagOwner {

    private val apiService: AudioApi by defaultScope().inject()

    private val cacheDao: AudioCacheDao by inject()

    @Throws(RemoteException::class, FailToGetAudioException::class)
    override fun getPlayInfo(retry: Boolean, fileLocalCacheChecker: (AudioPlayInfo) -> Boolean): AudioPlayInfo {
        val trackInfo = selveVia.getTrackInfo(trackId)

        // The database record alone does not decide a hit; the file cache must also report the
        // stream as cached under this quality and model.
        val cache = cacheDao.findByKey(CompositeKey.of(albumId, trackId))
        if (cache != null) {
            if (WhCacheManager.getInstance(context)!!.isCached(
                    trackId,
                    albumId,
                    quality.toString(),
                    trackId,
                    model,
                    "whpre"
                )
            ) {
                // getCachePath gets null for the URL here and the same key parts as the isCached
                // check just above.
                val cachePath = WhCacheManager.getInstance(context)!!
                    .getCachePath(
                        null,
                        albumId, quality.toString(), trackId, model, "whpre"
                    )
                // The cache path goes in the first URL position and the stored remote URL in the
                // second.
                return AudioPlayInfo(
                    albumId,
                    trackId,
                    cachePath,
                    cache.url,
                    cache.type,
                    cache.audioGain,
                    model,
                    trackInfo
                )
            }
        }

        if (!NetworkMonitor.getInstance(context).network.isConnected()) {
            // Unlike the download provider, having no network and no cache is an error here, with
            // code -1000, kept apart from the -1002 used for failed fetches.
            throw FailToGetAudioException(-1000, "no network")
        }
        var lastError: Throwable? = null
        // Attempt count is 3 when retry is true and 1 otherwise. The first attempt that succeeds
        // returns, and a failed one moves on to the next.
        for (tryTime in 0 until if (retry) 3 else 1) {
            try {
                val start = SystemClock.elapsedRealtime()
                // The request runs synchronously; a missing body throws, and the catch below
                // counts that as a failed attempt.
                val response = apiService.getTrackUrl(trackId, quality, model, 0).execute()
                val urlInfo = response.body()
                    ?: throw FailToGetAudioException(-1002, response.message())
                LogCollect.logSpeedReport(
                    ReportModule.player,
                    "trackId=${trackId}}&tryTime=${tryTime + 1}",
                    ReportAction.request_track_url,
                    SystemClock.elapsedRealtime() - start
                )
                // The fresh URL is stored before returning, so later calls can take the cached
                // branch once the file cache holds the stream.
                cacheDao.insert(
                    AudioCacheEntity(
                        albumId,
                        trackId,
                        urlInfo.url,
                        0,
                        urlInfo.type,
                        urlInfo.audioGain,
                        model
                    )
                )
                AppLoggers.getLogger()
                    .info(
                        TAG,
                        "getPlayInfo: trackId = $trackId; gain = ${urlInfo.audioGain}, url = ${urlInfo.url}"
                    )
                // Resolves where this stream is to be cached. Here it is keyed on model, as is
                // the cached lookup above.
                val cachePath = WhCacheManager.getInstance(context)!!
                    .getCachePath(
                        urlInfo.url, albumId, quality.toString(), trackId, model, "whpre"
                    )
                // The result uses the same layout as the cache-hit branch: the computed cache path
                // first and the fresh remote URL second.
                return AudioPlayInfo(
                    albumId,
                    trackId,
                    cachePath,
                    urlInfo.url,
                    urlInfo.type,
                    urlInfo.audioGain,
                    model,
                    trackInfo
                )
            } catch (e: Throwable) {
                // Any Throwable is caught and only the latest is kept.
                lastError = e
            }
        }
        // Every attempt failed, so the last error is wrapped with code -1002 and its message, with
        // a fixed text used when it has none.
        throw FailToGetAudioException(
            -1002,
            lastError?.message ?: "fetch url failed.",
            lastError
        )
    }
}
