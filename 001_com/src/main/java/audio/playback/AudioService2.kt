/*
 * Contract for fetching an AudioTrackRequest and checking download state; fetchAudio takes a
 * caching predicate over the request and may throw FailToGetAudioException or RemoteException.
 */
package audio.playback

import android.os.RemoteException
import com.tencent.wehear.audio.domain.FailToGetAudioException

interface AudioService2 {
    @Throws(FailToGetAudioException::class, RemoteException::class)
    fun fetchAudio(
        withCaching: Boolean,
        canRetry: Boolean,
        quality: Int,
        caching: (AudioTrackRequest) -> Boolean
    ): AudioTrackRequest

    @Throws(RemoteException::class)
    fun isDownloaded(chapterIndex: Int, searchCache: Boolean, modelName: String): Boolean

    fun isReady(): Boolean
}
