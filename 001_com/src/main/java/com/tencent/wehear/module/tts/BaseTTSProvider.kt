/*
 * Supplies TTS audio for bags and picks the source by network state. When online it uses the audio
 * repository and falls back to the synthesizer. When offline it uses locally cached audio and
 * otherwise the synthesizer. bindInfo starts a background coroutine that preloads audio for the
 * bags after the starting one. Its progress lives in preloadJob, preloadStartIndex, preloadIndex
 * and preloadedIndexes, which are shared with the calling threads. preloadedIndexes is guarded by
 * synchronizing on itself, and preloadIndex is volatile. Every loadAudio call casts this object to
 * AlbumTTSProvider, so those paths only work for that subclass.
 */
package com.tencent.wehear.module.tts

import android.content.Context
import app.selvevia.SelveVia
import app.central.AppLoggers
import app.central.SlotCleaner
import java.util.ArrayList
import com.tencent.wehear.audio.domain.TTSBag
import com.tencent.wehear.audio.domain.TTSInfo
import com.tencent.wehear.core.storage.entity.TTSBagLocalInfo
import com.tencent.wehear.core.storage.entity.generateId
import com.tencent.wehear.module.feature.FeatureTTSPreloadSentenceCount
import com.tencent.weread.component.feature.Features
import app.storage.dao.AudioLocalInfoDao
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.getLogger2
import app.activity.LogTagOwner
import app.text.isPlayingOrBuffering
import app.network.connectivity.NetworkConnectivity
import audio.playback.AudioFileRequest
import audio.playback.TtsService
import app.service.coroutine.PlaySpeedConfig
import of.AppScope
import app.tts.TtsAudioRepository
import app.tts.TtsSynthesizer

abstract class BaseTTSProvider(
    val context: Context,
    val modelName: String,
    val selveVia: SelveVia
) : TtsService, LogTagOwner, KoinComponent {

    val audioCache = TtsAudioRepository.getInstance(context)
    val remoteCache = TtsSynthesizer.getInstance(context)

    var preloadJob: Job? = null
    /**
     * Indexes of bags already loaded into the audio cache; release does not clear them, so later
     * preload windows skip them.
     */
    val preloadedIndexes = ArrayList<Int>(0)
    /**
     * First bag index of the current preload window.
     */
    var preloadStartIndex = -1
    @Volatile
    var preloadIndex = -1

    override fun canPlay(bag: TTSBag): Boolean {
        // Returns true on a local cache hit. On a miss it returns false while online, and offline
        // it depends on whether the synthesizer has a cached copy.
        return audioCache.findCachedAudio(bag, modelName) != null || if (isNetworkAvailable()) false else remoteCache.findCached(bag, modelName) != null
    }

    override fun calcDuration(totalOffset: Long): Long {
        return selveVia.getOffsetOf(totalOffset)
    }

    /**
     * Resetting preloadIndex makes the next bindInfo start a fresh preload window.
     */
    override fun release() {
        preloadJob?.cancel()
        preloadIndex = -1
    }

    override fun bindInfo(ttsInfo: TTSInfo, startBag: TTSBag) {
        val startIndex = ttsInfo.bags.indexOf(startBag)
        if (startIndex < 0) {
            return
        }
        // The preload restarts only if no window is active or the start falls outside it. For
        // example, with a window from 5 now at 9, binding bag 7 keeps the running job, while
        // binding 3 or 12 cancels it and starts over.
        if (preloadIndex < 0 || startIndex < preloadStartIndex || startIndex > preloadIndex) {
            preloadJob?.cancel(null)
            preloadStartIndex = startIndex
            preloadIndex = startIndex
            preloadJob = AppScope.appScope.launch(Dispatchers.IO) {
                try {
                    // Offline, only the start bag is handled: it is synthesized if not cached
                    // locally, or recorded as preloaded if it is. Then the window is closed.
                    if (!isNetworkAvailable()) {
                        if (audioCache.findCachedAudio(startBag, modelName) == null) {
                            remoteCache.fetchAudio(selveVia, startBag, modelName)
                        } else {
                            synchronized(preloadedIndexes) { preloadedIndexes.add(preloadIndex) }
                        }
                        preloadIndex = -1
                        return@launch
                    }
                    for (i2 in startIndex until ttsInfo.bags.size) {
                        if (isActive.not() || isNetworkAvailable().not()) {
                            return@launch
                        }
                        preloadIndex = i2
                        // Bags already loaded are skipped without counting against any condition.
                        val indexOf = synchronized(preloadedIndexes) { preloadedIndexes.indexOf(i2) }
                        if (indexOf < 0) {
                            // Past maxPreloadSentence bags beyond the start, preloading goes on
                            // only while this track is the session tag, SelveVia is available and
                            // playback is playing or buffering. For example, with a count of 5 and
                            // a start of 10, bags 10 to 15 load freely and the check applies from
                            // 16.
                            val sentencePreloadIndex = i2 - preloadStartIndex
                            val maxPreloadSentence =
                                Features.get<Int>(FeatureTTSPreloadSentenceCount::class.java)
                            if (sentencePreloadIndex > maxPreloadSentence) {
                                val canPreload = SlotCleaner.sessionTag == startBag.trackId &&
                                        selveVia.isAvailable() &&
                                        (SlotCleaner.playbackState?.isPlayingOrBuffering ?: false)
                                if (canPreload.not()) {
                                    preloadIndex = -1
                                    return@launch
                                }
                            }
                            val bag = ttsInfo.bags[i2]
                            // The returned request is discarded; the call is made only to fill the
                            // audio cache.
                            audioCache.loadAudio(bag, modelName, (this@BaseTTSProvider as AlbumTTSProvider).albumId, 0)
                            synchronized(preloadedIndexes) { preloadedIndexes.add(i2) }
                        }
                    }
                } catch (e: Throwable) {
                    // A job cancelled by a newer bindInfo is no longer active, so it leaves alone
                    // the window that newer call set.
                    if (isActive) {
                        preloadIndex = -1
                    }
                }
            }
        }
    }

    override fun prepare() {
        // Offline playback needs the offline synthesizer to initialize, or a ModelNotLoadException
        // is thrown.
        if (!isNetworkAvailable() && !TTSOfflineLoader.initSynthesizer(context)) {
            throw ModelNotLoadException()
        }
    }

    override fun adjustSpeed(rate: Float): Float {
        return PlaySpeedConfig.adjustSpeed(modelName, rate)
    }

    override fun prepareRequest(bag: TTSBag): AudioFileRequest? {
        val audio = audioCache.findCachedAudio(bag, modelName)
        // An online cache miss returns null, leaving the caller to fetch. An offline miss falls
        // back to the synthesizer's cached copy.
        return if (audio != null || isNetworkAvailable()) {
            audio
        } else remoteCache.findCached(bag, modelName)
    }

    override fun fetchRequest(bag: TTSBag): AudioFileRequest {
        if (isNetworkAvailable()) {
            try {
                // The loop runs once, so online loading is tried twice in total before falling
                // back to the synthesizer.
                for (i in 1..1) {
                    try {
                        return audioCache.loadAudio(bag, modelName, (this@BaseTTSProvider as AlbumTTSProvider).albumId, 0)
                    } catch (e: Throwable) {
                        getLogger2().log("Basic", "retry: failed in time ${i-1}", e)
                    }
                }
                return audioCache.loadAudio(bag, modelName, (this@BaseTTSProvider as AlbumTTSProvider).albumId, 0)
            } catch (e: Throwable) {
                AppLoggers.logger().error(TAG, "failed to fetch online content 2 times.")
                return remoteCache.fetchAudio(selveVia, bag, modelName)
            }
        }
        val audio = audioCache.findCachedAudio(bag, modelName)
        if (audio != null) {
            return audio
        }
        // Offline with no local copy, the loop makes two synthesizer attempts and the line after
        // it a third. Only the third attempt's exception reaches the caller.
        var current = 1
        while (current < 3) {
            try {
                return remoteCache.fetchAudio(selveVia, bag, modelName)
            } catch (e: Throwable) {
                getLogger2().log("Basic", "retry: failed in time ${current-1}", e)
                current++
            }
        }
        return remoteCache.fetchAudio(selveVia, bag, modelName)
    }

    override fun updatePlayback(bag: TTSBag, currentContentOffset: Long, localContent: Boolean) {
        val audioLocalInfoDao = get<AudioLocalInfoDao>()
        val localInfo = audioLocalInfoDao.findAudioLocalInfoByTrackId(bag.trackId, modelName, localContent)
        // Without a local info row for this track and model, nothing is stored or reported.
        if (localInfo == null) {
            return
        }
        audioLocalInfoDao.updateCurrentOffset(
            TTSBagLocalInfo.idFrom(localInfo.id, generateId(bag.bagId)),
            currentContentOffset
        )
        if (!localContent) {
            // Only non-local content reports progress to SelveVia, passing the bag's text length
            // and the offset.
            selveVia.updateProgress(bag.content.length, currentContentOffset)
        }
    }

    fun isNetworkAvailable(): Boolean {
        return NetworkConnectivity.getInstance(context).currentState().available
    }

}
