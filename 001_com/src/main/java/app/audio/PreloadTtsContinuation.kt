/*
 * Fetches TTS info for one track through AlbumTTSProvider. While the scope stays active, it has
 * TtsAudioRepository load the first few bags in order.
 */
package app.audio

import android.content.Context
import com.tencent.wehear.core.storage.entity.TrackForAudio
import com.tencent.wehear.module.tts.AlbumTTSProvider
import app.selvevia.SelveVia
import app.tts.TtsAudioRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 后台协程：通过 [AlbumTTSProvider] 获取 TTS 信息，并用
 * [TtsAudioRepository] 预下载其中的前若干段。
 */
internal class PreloadTtsContinuation(
    private val scope: CoroutineScope,
    private val context: Context,
    private val albumId: String,
    private val playlistId: String,
    private val track: TrackForAudio,
    private val repository: SelveVia,
) {
    suspend fun run() {
        val provider = AlbumTTSProvider(
            context,
            albumId,
            playlistId,
            track.trackId,
            repository,
        )

        val ttsInfo = provider.currentInfo()

        if (!scope.isActive) return


        val list = ttsInfo.bags
        if (list.size <= 0) return

        // The count from getState is capped at the number of bags. For example, 8 with 5 bags
        // loads 5, and a count of zero or less loads none.
        val preloadNum = repository.getState().coerceAtMost(list.size)

        for ( i in 0 until preloadNum){
            // Checked before each bag, so cancellation stops the remaining loads.
            if (!scope.isActive) return
            TtsAudioRepository.getInstance(context).loadAudio(list[i],albumId,provider.albumId,0)
        }

    }
}
