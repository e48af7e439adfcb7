/*
 * Resolves playback info for a track in offline-download mode. It first looks up a stored URL
 * record in the database by album and track, and returns it when the file cache also reports the
 * track as cached. Otherwise, when there is no connection, it returns a play info with no URL
 * instead of failing. When online, it asks the audio API for the track URL, records the answer in
 * the database and returns it. The API service and the DAO are injected lazily through Koin, so
 * they are resolved on first use inside getPlayInfo.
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
 * 离线下载的AudioProvider
 * */
class AudioProviderDownloadImpl(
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

        // The database record is keyed by album and track only, so finding it is not enough for a
        // hit; the file-cache check below must also pass.
        val cache = cacheDao.findByKey(CompositeKey.of(albumId, trackId))
        if (cache != null) {
            // The fifth key part here is the fixed "1", where AudioProviderPlayerImpl passes
            // model, so the two providers ask the file cache about different keys for the same
            // track.
            if (WhCacheManager.getInstance(context)!!.isCached(
                    trackId,
                    albumId,
                    quality.toString(),
                    trackId,
                    "1",
                    "whpre"
                )
            ) {
                // On a hit the stored URL fills both URL positions and no request is made, so this
                // path works without a network.
                return AudioPlayInfo(albumId, trackId, cache.url, cache.url, cache.type, cache.audioGain, model, trackInfo)
            }
        }

        if (!NetworkMonitor.getInstance(context).network.isConnected()) {
            // With no connection and no usable cache the call still returns: the URL position is
            // null, trackId fills the second position, quality is passed as the type and the gain
            // is 0f.
            return AudioPlayInfo(albumId, trackId, null, trackId, quality, 0f, model, trackInfo)
        }
        var lastError: Throwable? = null
        // Attempt count is 3 when retry is true and 1 otherwise. For example, if attempts 1 and 2
        // throw and attempt 3 succeeds, the result of attempt 3 is returned.
        for (tryTime in 0 until if (retry) 3 else 1) {
            try {
                val start = SystemClock.elapsedRealtime()
                // execute() runs the request synchronously on the calling thread. An empty body is
                // turned into a FailToGetAudioException, which the catch below treats like any
                // other failed attempt.
                val response = apiService.getTrackUrl(trackId, quality, model, 0).execute()
                val urlInfo = response.body()
                    ?: throw FailToGetAudioException(-1002, response.message())
                // elapsedRealtime keeps the measured duration unaffected by wall-clock changes;
                // tryTime + 1 reports the attempt number counting from 1.
                LogCollect.logSpeedReport(
                    ReportModule.player,
                    "trackId=${trackId}}&tryTime=${tryTime + 1}",
                    ReportAction.request_track_url,
                    SystemClock.elapsedRealtime() - start
                )
                // The fresh URL is stored before returning, so a later call can take the cached
                // branch above once the file cache also holds the track.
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
                return AudioPlayInfo(
                    albumId,
                    trackId,
                    urlInfo.url,
                    urlInfo.url,
                    urlInfo.type,
                    urlInfo.audioGain,
                    model,
                    trackInfo
                )
            } catch (e: Throwable) {
                // Any Throwable is caught and only the latest one is kept; earlier failures are
                // dropped.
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
