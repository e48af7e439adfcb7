package com.tencent.wehear.module.audio

import android.content.Context
import app.selvevia.SelveVia
import app.central.AppLoggers as LogCentral
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.media.preload.AudioPreloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 专辑连续播放的时间线
 */
class AlbumAudioTimeline(
    val albumId: String,
    val context: Context,
    val audioRepository: AudioRepository,
    selveVia: SelveVia
) : KoinComponent {

    private val preLoader: PreLoader by inject()

    private val finishIds: HashSet<String> = HashSet()

    private val playEndIds: HashSet<String> = HashSet()

    val TAG: String
        get() = "AlbumAudioTimeline($albumId)"

    init {
        // 并行加载已完成和已播完的音频 id，再回到主线程合并
        GlobalScope.launch(Dispatchers.IO) {
            val finishIdsJob = async { selveVia.getFinishIds(albumId) }
            val playEndIdsJob = async { selveVia.getPlayEndIds(albumId) }
            var finishList = finishIdsJob.await()
            var playEndList = playEndIdsJob.await()
            withContext(Dispatchers.Main) {
                // Both sets are written only on the main thread, and a null list leaves its set
                // unchanged.
                finishList?.let { finishIds.addAll(it) }
                playEndList?.let { playEndIds.addAll(it) }
            }
        }
    }

    /**
     * Returns only after every child job finishes, so when the track is stored the caller waits at
     * least 2 s; cancelling the caller cancels the pending preload.
     */
    suspend fun start(trackId: String) {
        withContext(Dispatchers.IO) {
            launch {
                audioRepository.recordPlay(trackId)
            }
            launch {
                var recordTrackId = trackId
                val record: TrackEntity? = withContext(Dispatchers.IO) {
                    audioRepository.getTrack(recordTrackId)
                }
                // With no stored track nothing is preloaded, but the play is still recorded.
                if (record != null) {
                    // 延迟 2s 后再预加载
                    launch {
                        // Any failure here, including a null preloader instance, is only logged,
                        // so it does not cancel the sibling jobs.
                        try {
                            delay(2000)
                            val provider = AudioProviderV2Impl(
                                context, trackId,
                                record.audioId, record.audioUrl, "", audioRepository
                            )
                            // Skips the preload if the job was cancelled while the provider was
                            // built.
                            if (!isActive) {
                                return@launch
                            }
                            AudioPreloader.instance!!.preload(provider, trackId, record.audioId, 1)
                        } catch (e: Throwable) {
                            LogCentral.instance.e(TAG, "preload failed. " + e.message, e)
                        }
                    }
                }
            }
        }
    }

}
