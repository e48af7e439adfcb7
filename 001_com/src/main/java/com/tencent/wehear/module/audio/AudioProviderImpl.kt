/*
 * Supplies the audio request for one album track, preferring a stored local address. fetchAudio
 * looks up the address by the id generated from album and track, builds a request from it, and
 * returns it only if the caller's checker accepts it. On a miss with no connectivity it throws
 * FailToGetAudioException with code -1000. Otherwise it delegates to the inherited requestAudio
 * with SelveVia's flags and stores whatever the callback receives.
 */
package com.tencent.wehear.module.audio

import android.content.Context
import android.os.RemoteException
import app.selvevia.SelveVia
import com.tencent.wehear.audio.domain.FailToGetAudioException
import com.tencent.wehear.core.storage.entity.generateId
import com.tencent.wehear.core.storage.entity.printMsg
import app.network.connectivity.NetworkConnectivity
import app.storage.dao.AudioLocalInfoDao
import app.central.AppLoggers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import audio.playback.AudioTrackRequest
import app.util2.CommonUtils

class AudioProviderImpl(
    context: Context,
    accountId: Long,
    albumId: String,
    trackId: String,
    audioType: Int,
    model: String,
    private val selveVia: SelveVia
) : BaseAudioProviderImpl(context, accountId, albumId, trackId, audioType, model),
    KoinComponent {
    /**
     * The DAO is resolved from Koin on first use inside fetchAudio, not at construction.
     */
    private val fileProviderLazy = lazy{ get<AudioLocalInfoDao>() }

    @Throws(RemoteException::class, FailToGetAudioException::class)
    override fun fetchAudio(
        tryEnhance: Boolean,
        isWifiConnected: Boolean,
        paidAudioType: Int,
        fileLocalCacheChecker: (AudioTrackRequest) -> Boolean,
    ): AudioTrackRequest {
        // 可能命中本地文件
        val audioAddress = fileProviderLazy.value.findAudioAddressById(generateId(albumId, trackId))
        AppLoggers.defaultLogger.info(
            TAG,
            "AudioProviderImpl provide: $albumId $trackId $tryEnhance $isWifiConnected $paidAudioType ${audioAddress?.printMsg}",
        )
        // Null when nothing is stored, which sends the call straight to the network path.
        val audioTrackRequest = if (audioAddress != null) {
            // SelveVia's cached and seeking states become 1f or 0f, and cacheType is fixed at 3 on
            // this path.
            AudioTrackRequest(
                albumId = albumId,
                trackId = trackId,
                audioAddress.url,
                hashUrl(audioAddress.url),
                audioAddress.type,
                paidAudioType,
                if (selveVia.isCached()) 1f else 0f,
                if (selveVia.isSeeking()) 1f else 0f,
                sourceTag.orEmpty(),
                if (!selveVia.isSkipAudioBeginEnd()) {
                    // No content range is attached unless skipping the audio's beginning and end
                    // is enabled.
                    null
                } else {
                    CommonUtils.createAudioContentMsRange(
                        audioAddress.contentMsStart,
                        audioAddress.contentMsEnd
                    )
                },
                cacheType = 3
            )
        } else {
            null
        }
        // A stored address alone is not enough; the checker decides whether the file is usable.
        if (audioTrackRequest != null && fileLocalCacheChecker(audioTrackRequest)) {
            AppLoggers.defaultLogger.info(TAG, "AudioProviderImpl provide: $albumId $trackId already offline")
            return audioTrackRequest
        }
        // Connectivity is checked only after the local path has failed.
        return if (!NetworkConnectivity.NetworkConnectivityHolder.get(context.applicationContext).currentState().connected) {
            throw FailToGetAudioException(-1000, "no network")
        } else {
            // The boolean argument is true only when paidAudioType equals 7.
            requestAudio(
                tryEnhance,
                isWifiConnected,
                selveVia.isPreparing(),
                selveVia.isCached(),
                selveVia.isSeeking(),
                selveVia.isSkipAudioBeginEnd(),
                paidAudioType == 7,
                -1
             ) {
                // Whatever requestAudio hands to this callback is saved through the same DAO that
                // the local lookup reads.
                fileProviderLazy.value.insertAudioAddress(it)
            }
        }
    }
}
