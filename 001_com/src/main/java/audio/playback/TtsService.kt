/*
 * Contract for a text-to-speech playback service: prepare and release bracket its use, a TTSBag is
 * turned into an AudioFileRequest, playback progress is reported back, and speed can be adjusted.
 */
package audio.playback

import android.os.RemoteException
import com.tencent.wehear.audio.domain.FailToGetAudioException
import com.tencent.wehear.audio.domain.TTSBag
import com.tencent.wehear.audio.domain.TTSInfo
import java.io.IOException

interface TtsService {

    fun prepare()
    /**
     * 调整当前播放速度
     */
    fun adjustSpeed(speed: Float): Float

    fun release()
    fun calcDuration(duration: Long): Long

    /**
     * Unlike fetchRequest, this returns a nullable request and declares no checked exceptions.
     */
    fun prepareRequest(bag: TTSBag): AudioFileRequest?

    @Throws(RemoteException::class)
    fun updatePlayback(bag: TTSBag, playbackTime: Long, isPlaying: Boolean)

    fun bindInfo(parent: TTSInfo, bag: TTSBag)

    /**
     * 准备播放一个TTS
     */
    @Throws(IOException::class, FailToGetAudioException::class)
    fun fetchRequest(bag: TTSBag): AudioFileRequest

    /**
     * 前置检查
     */
    fun canPlay(bag: TTSBag): Boolean

    @Throws(IOException::class, FailToGetAudioException::class, RemoteException::class)
    fun currentInfo(): TTSInfo?
}
