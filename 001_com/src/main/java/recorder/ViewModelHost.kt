package recorder

import android.app.Application
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import app.bus.EventBus
import app.audio2.measureBytesLevel
import audio.player.ListenerDispatchTask
import com.tencent.wehear.audio.recoder.AudioRecorderException
import events.HistogramEvent
import record.Record
import record.RecordFactory
import record.RecordParams
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * Host of the recorder sessions: each session captures the microphone on its own thread and writes
 * the PCM into a record made by the factory. Errors and progress reach the listener on the main
 * thread.
 */
class ViewModelHost(
    private val app: Application,
    private val recordFactory: RecordFactory,
    private val configProvider: RecorderConfigProvider,
    private val listener: RecorderErrorListener?,
) {

    /**
     * Starts a new session at once; holder is handed to the record factory.
     */
    @Throws(AudioRecorderException::class)
    fun createRecorderSession(holder: Any? = null): RecorderSession {
        val config = configProvider.createConfig()
        val params = RecordParams(config.sampleRate, config.channels, config.durationMs)
        val session = RecorderSession(config, recordFactory.create(params, holder))
        session.errorListener = listener
        try {
            session.start()
        } catch (e: Throwable) {
            session.close()
            throw e
        }
        return session
    }

    /**
     * States: 0 created, 1 recording, 2 paused, 3 stopped. Pausing sets 2; resuming sets 1 and
     * notifies lock.
     */
    open class RecorderSession(private val config: RecorderConfig, val player: Record) {
        val id: Long = ids.incrementAndGet()
        val sessionId: String = UUID.randomUUID().toString()
        val lock = Object()

        @Volatile
        @JvmField
        var state = 0

        @JvmField
        var errorListener: RecorderErrorListener? = null

        private var thread: Thread? = null
        private var closed = false

        @Throws(AudioRecorderException::class)
        fun start() {
            val channelMask = if (config.channels == 1) AudioFormat.CHANNEL_IN_MONO else AudioFormat.CHANNEL_IN_STEREO
            val minSize = AudioRecord.getMinBufferSize(config.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT)
            val audioRecord = try {
                AudioRecord(
                    MediaRecorder.AudioSource.MIC, config.sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, maxOf(minSize, config.bufferSize)
                )
            } catch (e: Throwable) {
                throw AudioRecorderException(-1, "create AudioRecord failed: ${e.message}")
            }
            if (audioRecord.state != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release()
                throw AudioRecorderException(-2, "AudioRecord is not initialized")
            }
            state = 1
            thread = Thread({ capture(audioRecord) }, "AudioRecorder-$id").apply { start() }
        }

        private fun capture(audioRecord: AudioRecord) {
            val frameBytes = config.sampleRate * config.channels * 2 * config.durationMs / 1000
            val buffer = ByteArray(frameBytes)
            try {
                audioRecord.startRecording()
                while (state != 3) {
                    if (state == 2) {
                        audioRecord.stop()
                        synchronized(lock) {
                            while (state == 2) lock.wait()
                        }
                        if (state == 3) break
                        audioRecord.startRecording()
                    }
                    val n = audioRecord.read(buffer, 0, buffer.size)
                    if (n < 0) throw AudioRecorderException(-3, "AudioRecord read error $n")
                    if (n == 0 || state != 1) continue
                    player.write(buffer, n)
                    val duration = player.duration
                    EventBus.post(HistogramEvent(id, measureBytesLevel(buffer, 0, n), duration))
                    mainHandler.post(ListenerDispatchTask(this, 0, duration))
                }
            } catch (e: Throwable) {
                state = 3
                val err = e as? AudioRecorderException ?: AudioRecorderException(-4, e.message)
                mainHandler.post { errorListener?.onError(this, err.code, err.msg) }
            } finally {
                runCatching { audioRecord.stop() }
                audioRecord.release()
            }
        }

        /** Ends the capture; the record keeps what was written. A stopped session can't resume. */
        fun stop() {
            state = 3
            synchronized(lock) { lock.notifyAll() }
            val t = thread
            if (t != null && t !== Thread.currentThread()) t.join()
        }

        fun close() {
            stop()
            synchronized(this) {
                if (!closed) {
                    closed = true
                    player.close()
                }
            }
        }
    }

    interface RecorderErrorListener {
        fun onError(session: RecorderSession, errCode: Int, msg: String?)

        /** code 0 with the recorded time in ms. */
        fun onProgress(session: RecorderSession, errCode: Int, time: Long) = Unit
    }

    companion object {
        private val ids = AtomicLong()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun get(
            app: Application,
            recordFactory: RecordFactory,
            configProvider: RecorderConfigProvider,
            listener: RecorderErrorListener?,
        ): ViewModelHost = ViewModelHost(app, recordFactory, configProvider, listener)
    }
}
