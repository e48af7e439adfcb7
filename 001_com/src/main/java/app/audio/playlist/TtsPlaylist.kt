package app.audio.playlist

import android.content.Context
import android.util.SparseArray
import app.audio.source.TtsFileStream
import audio.playback.TtsService
import com.tencent.wehear.audio.domain.TTSInfo

/**
 * The file streams of one TTS track, one per bag and keyed by the bag's index, in bag order.
 */
class TtsPlaylist(context: Context, provider: TtsService, val info: TTSInfo) {

    val storage = SparseArray<TtsFileStream>(info.bags.size).apply {
        info.bags.forEachIndexed { index, bag -> put(index, TtsFileStream(context, provider, bag)) }
    }

    /** The stream after [stream]; null for the last one or one not in this list. */
    fun nextStream(stream: TtsFileStream): TtsFileStream? {
        val index = storage.indexOfValue(stream)
        return if (index >= 0 && index + 1 < storage.size()) storage.valueAt(index + 1) else null
    }
}
