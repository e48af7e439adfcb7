/*
 * Feeds a room's call audio into the audio pipeline as an endless PCM stream. Each read pulls one
 * frame from the native SDK inside a blocking coroutine on the room's context and copies it to the
 * caller. createReader wraps this source in a PcmAudioSource built from the room's audio
 * parameters. The frame buffer is stored on the room's audio sender and shared across reads.
 * Seeking, buffering and lifecycle calls do nothing.
 */
package app.voip.roomscope

import app.getLogger2
import app.requireLoginSession
import app.central.AppLoggers
import app.audio.codec.AudioRender
import app.audio.codec.PcmAudioSource
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import app.datasource.getUserId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.audio.AudioMeta
import app.audio.source.AudioDataSource
import app.voip.room.CoroutineRoomInfo
import app.voip.room.RoomEventType
import app.voip.room.RoomScope
import app.voip.room.CoroutineVoipService
import app.voip.room.hostStatusInfo
import app.voip.room.roomScope as coroutineRoomInfo

class RecordRoomDataSource(private val room: RecordRoom): AudioDataSource {
    /**
     * @param buffer byte array copy data to
     * @param offset index start to copy, reference to [buffer]
     * @param size byte size expect to read data
     * @return actual byte size data copy into [buffer]
     */
    override fun read(buffer: ByteArray, offset: Int, size: Int): Int {
        // The room scope's context plus Dispatchers.Default ties the read to the room's job.
        // runBlocking holds the calling thread until the frame is ready.
        val job = room.roomScope.coroutineContext + Dispatchers.Default
        return runBlocking(job) {
            val roomScope = room.roomScope
            // The buffer is allocated once, sized to frameBytes, and kept on the audio sender so
            // later reads reuse it. If no room info is found, NotInRoomException propagates out of
            // read, because this step sits outside the try.
            val audioBuffer = room.audioSender.audioBuffer.value ?: run {
                val roomInfo = (roomScope as? RoomScope)?.coroutineRoomInfo
                    ?: roomScope.coroutineContext[CoroutineRoomInfo]
                    ?: throw NotInRoomException()
                val newBuffer = ByteArray(roomInfo.audioParamState.value.frameBytes)
                room.audioSender.audioBuffer.value = newBuffer
                newBuffer
            }
            val audioBufferSize = audioBuffer.size
            // A missing voip service, an exited membership or any thrown error all become the code
            // -100 and are logged, so read returns 0 bytes instead of throwing.
            val result = try {
                val membership = roomScope.coroutineContext[CoroutineVoipService] ?: throw NotInRoomException()
                if(!membership.isExited()) {
                    // A result of 0 means the buffer now holds a frame; any other value is treated
                    // as failure below.
                    val result = membership.sdk.nativeSdk.GetConfRecordAudioData(audioBuffer, audioBufferSize)
                    // check if need mute someone
                    if(roomScope.coroutineRoomInfo.currentLifecycle() != RoomEventType.resume && !roomScope.coroutineRoomInfo.roomSettings.receiveAll) {
                        val mySelf = roomScope.hostStatusInfo.members.find {
                            it.user.vid == requireLoginSession().getUserId()
                        }
                        if(mySelf == null) {
                            getLogger2().info("RoomService", "getAudioData: not resume and not speaker, just clear data")
                            audioBuffer.fill(0)
                        }
                    }
                    result
                } else {
                    getLogger2().warn("RoomService", "getAudioData: already exit, maybe wrong")
                    -100
                }
            } catch (t: Throwable) {
                getLogger2().error("RoomService", "getAudioData: failed", t)
                -100
            }
            if(result != 0) {
                AppLoggers.getDefaultLogger().e("WXConf", "getAudioData: failed ret=$result", null)
            }
            // Only a 0 result copies data; any other result leaves actualSize at 0.
            var actualSize = 0
            val data: ByteArray? = if(result == 0) audioBuffer else null
            if(data != null) {
                if(data.size > size) {
                    AppLoggers.getDefaultLogger().w("RecordRoom", "receive buffer expect:${data.size}, actual:${size}")
                }
                // 数据长度可能小于读的长度
                val copySize = if(data.size <= size) data.size else size
                data.copyInto(buffer, offset, 0, copySize)
                actualSize = copySize
            }
            actualSize
        }
    }

    override fun open2() = Unit

    override fun prepare() = Unit

    override fun release() = Unit

    override fun close() = Unit

    override fun getBufferedRange(target: Long): Pair<Int, Int>? = null

    override fun seekTo(offset: Long) = Unit

    override fun scaleGain(gain: Float): Float = gain

    override val startMs: Long get() = -1L

    override val endMs: Long get() = -1L

    override val contentId: String? get() = null

    override val mimeType: String? get() = null

    override val position: Long get() = 0L

    /**
     * A length of Long.MAX_VALUE, with start and end reported as -1, presents the stream as having
     * no end.
     */
    override fun length(): Long = Long.MAX_VALUE

    override val isBufferReady: Boolean get() = true

    /**
     * Uses the room's current sample rate, frameBytes and sampleLenInMs. Throws NotInRoomException
     * when neither the scope nor its context yields room info.
     */
    override fun createReader(): AudioRender {
        val roomScope = room.roomScope
        val roomInfo = (roomScope as? RoomScope)?.coroutineRoomInfo
            ?: roomScope.coroutineContext[CoroutineRoomInfo]
            ?: throw NotInRoomException()
        val audioParam = roomInfo.audioParamState.value
        return PcmAudioSource(AudioMeta(1).apply {
            setSampleRate(audioParam.sampleRate)
            frameBytes = audioParam.frameBytes
        }, this@RecordRoomDataSource, audioParam.sampleLenInMs.toLong())
    }
}
