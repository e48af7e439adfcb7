package audio.playback

import com.tencent.wehear.audio.domain.AudioContentMsRange

class AudioTrackRequest(
    val albumId: String,
    val trackId: String,
    val sourceId: String? = null,
    val audioUniqueKey: String,
    val chapterIndex: Int,
    val segmentIndex: Int,
    val startOffset: Float = 0f,
    val endOffset: Float = 0f,
    val model: String = "",
    val msRange: AudioContentMsRange? = null,
    val maxRetries: Int = 4,
    /** Source URL of the audio when known; completed downloads are looked up by it. */
    val url: String? = null,
    /** Where the audio comes from: 2 a finished download on disk, 3 the network. */
    val cacheType: Int = 0
) {

    /**
     * The key ignores sourceId, segmentIndex and offsets, so such requests share one key. Example:
     * "a-3-t-1", or "a-3-t-1-m" with model "m".
     */
    fun cacheKey(): String = if (model.isBlank()) {
        "$albumId-$chapterIndex-$trackId-${1}"
    } else {
        "$albumId-$chapterIndex-$trackId-${1}-${model}"
    }
}
