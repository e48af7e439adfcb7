/*
 * Acts as a Record that forwards each captured audio buffer to a RecordRoom instead of storing it.
 * write can dump the raw bytes, can run them through a lazily created native noise suppression and
 * gain processor and dump that output, and then sends the data to the room, blocking until the
 * send returns. The dump streams exist only with debugDump and are closed by close. The playback
 * members return empty values.
 */
package app.voip.roomscope

import android.content.Context
import android.os.Environment
import app.audio.AudioMeta
import app.audio.codec.AudioRender
import app.audio.codec.PcmAudioSource
import app.audio.source.AudioDataSource
import app.state.RecordLoadCoroutine
import util.IoUtils
import record.Record
import app.voip.room.CoroutineRoomInfo
import app.voip.room.RoomScope
import app.voip.room.roomId
import com.tencent.audioprocess.WaveAudioJni
import com.tencent.weread.ds.hear.voip.room.AudioParam
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers

class RoomRecordSink(
    context: Context,
    private val room: RecordRoom,
    private val processingEnabled: Boolean,
    debugDump: Boolean,
) : Record {
    /**
     * Built on the first processed write, so the room's audio parameters are read only then. If no
     * room info is found, that write throws NotInRoomException.
     */
    private val waveProcessor: Lazy<WaveAudioJni.WaveAudioProcess> = lazy {
        val param = audioParamOfRoom()
        WaveAudioJni.WaveAudioProcess().apply {
            waveInit(param.sampleRate, param.sampleLenInMs, 0)
            waveNsSetEnable(1)
            waveAgcSetEnable(1)
            // fixed noise suppression and gain control settings
            waveNsSetConfig(2303)
            waveAgcSetConfig(6)
        }
    }
    private val originalOutput: OutputStream?
    private val processedOutput: OutputStream?

    init {
        if (debugDump) {
            // Dumps go to external app storage when it is mounted and to the internal files dir
            // otherwise, under recorder/debug/roomId.
            val dir =
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) context.getExternalFilesDir("") else context.filesDir
            val dumpDir = File(File(dir, "recorder").absolutePath, "debug").apply { mkdirs() }
            File(dumpDir, room.roomScope.roomId)
                .apply { mkdir() }.let {
                    originalOutput = FileOutputStream(File(it, "origin.pcm"))
                    processedOutput = FileOutputStream(File(it, "3a.pcm"))
                }
        } else {
            originalOutput = null
            processedOutput = null
        }
    }

    private fun audioParamOfRoom() : AudioParam {
        val scope = room.roomScope
        // Looks first at a RoomScope's own info, then at the CoroutineRoomInfo element in the
        // scope's context.
        val info = (scope as? RoomScope)?.coroutineRoomInfo
            ?: scope.coroutineContext[CoroutineRoomInfo]
            ?: throw NotInRoomException()
        // Only the current value is taken, so a processor that is already built keeps these
        // parameters.
        return info.audioParamState.value
    }

    override fun write(buff: ByteArray, length: Int) {
        originalOutput?.write(buff, 0, length)
        val data = if (processingEnabled) {
            waveProcessor.value.waveAudioProcess(buff, length).also {
                processedOutput?.write(it, 0, length)
            }
        } else {
            buff
        }
        // Blocks the calling thread until sendAudioData returns. Unconfined starts the send on
        // this thread, and the room scope's Job becomes the parent, which ties the send to that
        // scope's cancellation.
        runBlocking(room.roomScope.coroutineContext + Dispatchers.Unconfined) {
            room.sendAudioData(data, length)
        }
    }

    override fun close() {
        processedOutput?.let { IoUtils.closeQuietly(it) }
        originalOutput?.let { IoUtils.closeQuietly(it) }
    }

    /**
     * Nothing is kept locally, so loading yields an empty list and 0.
     */
    override fun loadRecord(): RecordLoadCoroutine = RecordLoadCoroutine(emptyList(), 0)

    override val duration: Long get() = 0

    override fun audioSource(): AudioDataSource = EmptyReader()

    /**
     * A source with no data: reads return 0, length and position are 0, start and end are -1, and
     * the buffer is never ready.
     */
    class EmptyReader : AudioDataSource {
        override fun createReader(): AudioRender = PcmAudioSource(AudioMeta(1), this, 0)

        override fun getBufferedRange(positionMs: Long): Pair<Int, Int>? = null

        override fun scaleGain(gain: Float): Float = gain

        override fun open2() {}

        override val contentId: String? get() = null

        override val mimeType: String? get() = null

        override fun length(): Long = 0

        override fun read(buffer: ByteArray, offset: Int, size: Int): Int = 0

        override fun seekTo(position: Long) {}

        override val startMs: Long get() = -1

        override val endMs: Long get() = -1

        override val position: Long get() = 0

        override val isBufferReady: Boolean get() = false

        override fun prepare() {}

        override fun release() {}

        override fun close() {}
    }

}
