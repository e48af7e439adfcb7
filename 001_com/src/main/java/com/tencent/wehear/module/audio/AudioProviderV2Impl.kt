/*
 * Resolves an AudioTrackRequest for one album track, using a finished local cache when it
 * qualifies and a network lookup otherwise. fetchAudio reads the stored AudioAddress from the
 * Koin-injected DAO and maps its URL to a cache file name under CacheDirHolder's configured
 * directory. It returns a request for the cached .audio file when the cache info is complete, its
 * folder holds files and the quality rule passes. In every other case it falls through to the base
 * class's requestAudio, whose onQuery callback stores the new address for the next call. In both
 * paths, selveVia's isCached, isSeeking and isSkipAudioBeginEnd set the gain, ns and content-range
 * fields.
 */
package com.tencent.wehear.module.audio

import android.content.Context
import android.os.RemoteException
import app.selvevia.SelveVia
import app.util2.CacheInfoReader
import app.util2.CommonUtils.Companion.createAudioContentMsRange
import app.central.AppLoggers
import app.central.PrefsProvider
import com.tencent.wehear.audio.domain.FailToGetAudioException
import com.tencent.wehear.core.storage.entity.AudioAddress
import com.tencent.wehear.core.storage.entity.generateId
import com.tencent.wehear.core.storage.entity.printMsg
import app.storage.dao.AudioLocalInfoDao
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import audio.playback.AudioTrackRequest
import app.AppExtensionsKt
import app.reactnative.wizard.CacheDirHolder
import java.io.File

class AudioProviderV2Impl(
    context: Context,
    accountId: Long,
    albumId: String,
    trackId: String,
    quality: Int,
    sourceTag: String?,
    private val selveVia: SelveVia
) : BaseAudioProviderImpl(context, accountId, albumId, trackId, quality, sourceTag), KoinComponent {

    /**
     * Resolved lazily from Koin on first access; it supplies the stored address and also saves
     * each address fetched by requestAudio.
     */
    private val addressService: AudioLocalInfoDao by inject()

    /**
     * 获取音频地址
     */
    @Throws(RemoteException::class, FailToGetAudioException::class)
    override fun fetchAudio(
        retry: Boolean,
        backupLine: Boolean,
        sq: Int,
        fileLocalCacheChecker: (request: AudioTrackRequest) -> Boolean
    ): AudioTrackRequest {
        AppLoggers.getDefaultLogger().info(
            TAG,
            "AudioProviderV2Impl provide: album=$albumId" +
                    " trackId=$trackId; retry=$retry; backupLine=$backupLine " +
                    "openGain:${selveVia.isCached()} openNs:${selveVia.isSeeking()} " +
                    "setQuality:$sq"
        )
        // The key comes from generateId over album and track, so there is one stored address per
        // track; a null result sends control straight to the network path below.
        var localStorage: AudioAddress? = addressService.findAudioAddressById(generateId(albumId, trackId))
        AppLoggers.getDefaultLogger().info(
            TAG,
            "AudioProviderV2Impl provide: " +
                    " album=$albumId" + " trackId=$trackId" +
                    ", local=${localStorage?.printMsg}"
        )
        // determine if we already have a local record; if so, check whether a local cache exists.
        if (localStorage != null && !backupLine) {
            val url = localStorage.url
            val fileName = CacheDirHolder.cacheFileName(url)
            // A null config is only logged; savePath then becomes null, file stays null, and
            // control ends up on the network path.
            if (CacheDirHolder.config == null) {
                AppLoggers.getDefaultLogger().error(TAG, "$albumId-$trackId ProxyCacheUtils.config is null!!!", null)
            }
            val savePath = CacheDirHolder.config?.title
            val file = if (savePath != null) File(savePath, fileName) else null
            if (file != null && file.exists()) {
                val videoCacheInfo = CacheInfoReader.read(file)
                AppLoggers.getDefaultLogger().info(
                    "AudioProviderV2Impl",
                    "videoCacheInfo read, $albumId-$trackId url:${videoCacheInfo?.videoUrl} percentage:${videoCacheInfo?.percent}, isComplete: ${videoCacheInfo?.isCompleted}"
                )
                if (videoCacheInfo?.isCompleted == true) {
                    val videoSavePath = videoCacheInfo.savePath
                    // Counts the entries in the cache's save folder; a null savePath or a failed
                    // listing counts as 0.
                    val existVideoSize = if (videoSavePath != null) File(videoSavePath).listFiles()?.size ?: 0 else 0
                    // More than one entry is required; with 0 or 1 the audio is treated as lost,
                    // and the network path is used.
                    if (existVideoSize > 1) {
                        AppLoggers.getDefaultLogger()
                            .info("AudioProviderV2Impl", "AudioProviderV2Impl $albumId-$trackId localStorage url:${localStorage.url} md5:$fileName")
                        // The cache is reused when the quality matches exactly, when both cached
                        // and requested quality are below 7, or when cacheType is 2. Example: sq=5
                        // with cached quality 3 passes, while sq=7 with cached quality 3 fails
                        // unless cacheType is 2.
                        if (sq == videoCacheInfo.quality || (videoCacheInfo.quality < 7 && sq < 7) || videoCacheInfo.cacheType == 2) {
                            // The path is savePath/md5.audio and its key is hashUrl of that same
                            // path; the quality passed on is sq, not the cached quality.
                            return AudioTrackRequest(
                                albumId = albumId,
                                trackId = trackId,
                                "${videoCacheInfo.savePath}${File.separator}${videoCacheInfo.md5}.audio",
                                hashUrl("${videoCacheInfo.savePath}${File.separator}${videoCacheInfo.md5}.audio"),
                                localStorage.type,
                                sq,
                                if (selveVia.isCached()) 1.0F else 0f,
                                if (selveVia.isSeeking()) 1.0F else 0f,
                                sourceTag.orEmpty(),
                                if (selveVia.isSkipAudioBeginEnd()) createAudioContentMsRange(
                                    localStorage.contentMsStart, localStorage.contentMsEnd
                                ) else null, cacheType = videoCacheInfo.cacheType
                            )
                        }
                    } else {
                        AppLoggers.getDefaultLogger().info("AudioProviderV2Impl", "video info exist. $albumId-$trackId videoCacheInfo = $videoCacheInfo" +
                                "but audio file loss: $trackId")
                    }

                } else {
                    AppLoggers.getDefaultLogger().info("AudioProviderV2Impl", "$albumId-$trackId videoCacheInfo = $videoCacheInfo")
                }
            } else {
                AppLoggers.getDefaultLogger().info(
                    TAG,
                    "save Dir not exist. $albumId-$trackId localStorage=$localStorage, filePath = ${CacheDirHolder.config?.title}"
                )
            }
        }
        // User prefs are looked up by the account's vid, or by 0 when there is no account; a true
        // result makes requestAudio pick quality 7 when sq is negative.
        val waveFilter = AppExtensionsKt.isWaveFilterOpen(get<PrefsProvider>().getUserPrefs(selveVia.getAccount()?.vid ?: 0L))
        AppLoggers.getDefaultLogger().info("AudioProviderV2Impl", "AudioProviderV2Impl live url, wavefilter = $waveFilter")
        // Reached whenever no cached file qualified; the lambda saves each fetched address through
        // the DAO before the request is returned.
        return requestAudio(
            retry,
            backupLine,
            selveVia.isPreparing(),
            selveVia.isCached(),
            selveVia.isSeeking(),
            selveVia.isSkipAudioBeginEnd(),
            waveFilter,
            sq
        ) { audioAddress ->
            addressService.insertAudioAddress(
                audioAddress
            )
        }
    }

    /**
     * Example: with no retry and an http url, sq=5 gives true only while selveVia.isPlaying(),
     * whereas sq=1 gives true whatever the playback state.
     */
    @Throws(RemoteException::class)
    override fun isDownloaded(
        sq: Int,
        retry: Boolean,
        url: String
    ): Boolean {
        // Widens the base rule. Any quality counts while selveVia.isPlaying(), but a retry never
        // does.
        return !retry && url.startsWith("http") && (sq < 2 || selveVia.isPlaying())
    }

    @Throws(RemoteException::class)
    override fun clearAlbumCache(albumId: String) {
        // Overrides the base no-op; requestAudio calls it after a first-attempt failure whose
        // message contains -2822, and here it passes the album id to selveVia.addToPlayList.
        selveVia.addToPlayList(albumId)
    }

    /**
     * Delegates to selveVia, whereas the base class always answers false.
     */
    override fun isReady(): Boolean {
        return selveVia.isReady()
    }

}
