package com.tencent.wehear.audio.recoder

import android.app.Application
import app.audio.source.AudioDataSource
import app.bus.EventBus
import app.di2.AudioConfigProvider
import events.HistogramEvent
import record.Record
import record.RecordFactory
import recorder.ViewModelHost

/**
 * Records takes from the microphone through ViewModelHost's recorder sessions. createTask starts a
 * new take; listener hears of each take's errors and of the level of each recorded frame.
 */
class AudioRecorder(
    app: Application,
    recordFactory: RecordFactory,
    private val listener: AudioRecorderListener
) {

    private val configProvider = AudioConfigProvider()
    private val host = ViewModelHost.get(app, recordFactory, configProvider, null)

    interface AudioRecorderListener {
        fun onRecordError(audioTask: AudioRecorderTask, code: Int, message: String?)

        /** amplitude is the level of the frame just recorded, millis the take's length so far. */
        fun onRecordAmplitude(audioTask: AudioRecorderTask, amplitude: Int, millis: Long)
    }

    enum class RecordingState {
        RECORDING,
        PAUSED,
        STOPPED,
    }

    /** Starts recording a new take; throws AudioRecorderException when the microphone can't open. */
    @Throws(AudioRecorderException::class)
    fun createTask(): AudioRecorderTask = AudioRecorderTask(host.createRecorderSession())

    /** One take: it records until stop or cancel and can be paused in between. */
    inner class AudioRecorderTask(private val session: ViewModelHost.RecorderSession) {

        private val source = RecordSource(session.player, configProvider.createConfig().let {
            it.sampleRate * it.channels * 2 / 1000
        })

        private val levelSubscriber = EventBus.subscribe<HistogramEvent> { event ->
            if (event.id == session.id) {
                listener.onRecordAmplitude(this, event.histogram, event.duration)
            }
        }

        init {
            session.errorListener = object : ViewModelHost.RecorderErrorListener {
                override fun onError(session: ViewModelHost.RecorderSession, errCode: Int, msg: String?) {
                    listener.onRecordError(this@AudioRecorderTask, errCode, msg)
                }
            }
        }

        fun pause() {
            if (session.state == 1) {
                session.state = 2
            }
        }

        fun resume() {
            if (session.state == 2) {
                synchronized(session.lock) {
                    session.state = 1
                    session.lock.notifyAll()
                }
            }
        }

        /** Ends the take; what was recorded stays playable through source. */
        fun stop() {
            EventBus.unregister<HistogramEvent>(levelSubscriber)
            session.stop()
        }

        /** Ends the take and closes its record. */
        fun cancel() {
            EventBus.unregister<HistogramEvent>(levelSubscriber)
            session.close()
        }

        fun state(): RecordingState = when (session.state) {
            2 -> RecordingState.PAUSED
            3 -> RecordingState.STOPPED
            else -> RecordingState.RECORDING
        }

        fun source(): RecordSource = source
    }

    /** The recorded audio of a take; bytesPerMs converts a time in it to a byte offset. */
    class RecordSource(private val record: Record, private val bytesPerMs: Int) {

        private var startMs = 0L

        /** A new reader of the take, starting at the last seek position. */
        fun dataSource(): AudioDataSource = record.audioSource().also {
            if (startMs > 0) {
                it.seekTo(startMs * bytesPerMs)
            }
        }

        fun duration(): Long = record.duration

        /** Sets where the next dataSource starts; a negative position means the end of the take. */
        fun seek(positionMs: Long) {
            startMs = if (positionMs < 0) duration() else positionMs.coerceAtMost(duration())
        }
    }
}
