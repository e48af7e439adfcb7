/*
 * Player that drives an AudioRender on its own HandlerThread through numbered messages. prepare()
 * starts the thread and sends 3, which opens the data source and builds the renderer. start() or
 * resume() then sends 1, and handleMessage re-sends 1 while state is 6 or higher, so each pass
 * renders one step and applies any seekTo request. Message 2 ends the loop, and handleEndOfStream
 * and handleEndOfLoop send 4 and 5. State changes go through postState or applyState, and
 * dispatchStateChange tears the thread down on states 0 and -1.
 */
package audio.player

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.support.v4.media.MediaMetadataCompat
import app.audio.codec.AudioRender
import app.audio.source.AudioDataSource
import app.getLogger
import com.tencent.wehear.audio.domain.CodeCCException
import com.tencent.wehear.audio.domain.ContentFetchException
import com.tencent.wehear.audio.domain.FailToGetAudioException
import com.tencent.wehear.audio.domain.MediaUnsupportedException
import com.tencent.wehear.audio.domain.ResourceReleasedException
import java.io.EOFException
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.max

class SimpleAudioPlayer(
    metadata: MediaMetadataCompat?,
    private val dataSource: AudioDataSource
) : BaseAudioPlayer(metadata),
    Handler.Callback,
    AudioRender.AudioRenderListener {

    private var workHandler: Handler? = null
    private var renderer: AudioRender? = null
    /**
     * Set when release() has to wait for the worker to stop. dispatchStateChange finishes the
     * release on state 0.
     */
    private var released = false
    /**
     * Set on the worker after the loop stops without release, and read by currentPositionMs on
     * other threads. Message 3 clears it.
     */
    @Volatile
    private var errorReported = false
    /**
     * Pending seek position, where -1 means none. seekTo writes it from any thread, and the render
     * loop consumes it.
     */
    private val seekRequest = AtomicLong().apply { set(-1L) }

    private fun handleWork(msg: Message): Boolean {
        // Any control message cancels queued render steps. handleMessage queues a new step
        // afterwards if state is still 6 or higher.
        if (msg.what != 1) {
            workHandler?.removeMessages(1)
        }
        when (msg.what) {
            1 -> {
                // Below state 6 the step does nothing, and handleMessage's own state check then
                // lets the loop end.
                if (state < 6) return false
                val requestedPosition = seekRequest.get()
                var adjustedPosition = renderer?.adjustSeekPositionUs(requestedPosition) ?: requestedPosition
                // A positive seekTarget caps the position: a request of 5000 with seekTarget 3000
                // renders from 3000. When seekTarget is -1 or 0 the range is empty and nothing
                // changes.
                if (seekTarget in 1..<adjustedPosition) {
                    adjustedPosition = seekTarget
                }

                var syncResult = renderer?.render(state, adjustedPosition) {
                    if (it == 1 && state == 8) {
                        postState(6)
                    }
                } ?: 0

                // A result of 3 means the renderer has to be rebuilt before retrying.
                if (syncResult == 3) {
                    // The old position is kept so the new renderer can resume there when no seek
                    // was requested.
                    val position = renderer?.position ?: 0L
                    renderer?.release(false)
                    renderer?.setListener(null)
                    renderer = dataSource.createReader()
                    renderer?.setPlaybackSpeed(playbackSpeed)
                    renderer?.setVolume(volume)
                    renderer?.setListener(this)
                    renderer!!.prepare()

                    val targetPosition = if (adjustedPosition == -1L) position else adjustedPosition
                    syncResult = renderer?.render(state, targetPosition) {
                        if (it == 1 && state == 8) {
                            postState(6)
                        }
                    } ?: 0
                    // A second failure is not retried. The exception reaches handleMessage, which
                    // reports code -1014.
                    if (syncResult == 3) {
                        throw CodeCCException("recover failed.")
                    }
                }

                // Clears the request only if it is unchanged, so a seekTo that arrived during
                // rendering survives for the next pass.
                seekRequest.compareAndSet(requestedPosition, -1L)
                // A result of 2 ends the loop in either state. In state 8, a result of 1 moves to
                // 6, and other results re-post 8 after a seek. In state 6, a result of 0 moves
                // back to 8.
                when (state) {
                    8 -> {
                        when (syncResult) {
                            2 -> return true
                            1 -> postState(6)
                            else -> {
                                if (requestedPosition != -1L) {
                                    postState(8)
                                }
                            }
                        }
                    }

                    6 -> {
                        when (syncResult) {
                            2 -> return true
                            0 -> postState(8)
                        }
                    }
                }
            }

            // Returning true makes handleMessage release the renderer and post state 0.
            2 -> return true
            3 -> {
                // A fresh prepare clears the flag so the buffering callback can fire again.
                errorReported = false
                dataSource.prepare()
                dataSource.open2()
                renderer?.release(false)
                renderer?.setListener(null)
                renderer = dataSource.createReader()
                renderer?.setPlaybackSpeed(playbackSpeed)
                renderer?.setVolume(volume)
                renderer?.setListener(this)
                renderer!!.prepare()
                // Moves to 5 only if nothing changed the state during preparation.
                // dispatchStateChange then starts playback if start() was requested.
                if (state == 4) {
                    postState(5)
                }
            }

            4 -> {
                // Sent by handleEndOfStream: renders once at seekTarget, returns to state 3 and
                // calls onPrepared.
                renderer?.render(state, seekTarget) {}
                postState(3)
                forEachListener { it.onPrepared(this) }
            }

            5 -> {
                // Sent by handleEndOfLoop: returns to state 3 and reports onPlayCompleted.
                postState(3)
                forEachListener { it.onPlayCompleted(this) }
            }
        }
        return false
    }

    private fun sendWork(what: Int) {
        // Removing queued render steps first lets the control message run next.
        workHandler?.removeMessages(1)
        workHandler?.sendEmptyMessage(what)
    }

    override fun handleMessage(msg: Message): Boolean {
        var shouldStop = false
        var shouldRelease = false
        var hasError = false
        try {
            shouldStop = handleWork(msg)
        } catch (e: Throwable) {
            hasError = true
            // EOF stops without an error callback. ResourceReleasedException also stops but skips
            // the buffering event. Every other error goes to listeners and ends in state -1.
            when (e) {
                is EOFException -> shouldStop = true
                is ResourceReleasedException -> {
                    shouldStop = true
                    shouldRelease = true
                }

                is FailToGetAudioException -> {
                    forEachListener {
                        it.onError(this@SimpleAudioPlayer, e.code, e.message, e.cause ?: e)
                    }
                }

                is ContentFetchException -> {
                    // For this code the data source is released before listeners are told.
                    if (e.code == -1017) {
                        dataSource.release()
                    }
                    forEachListener {
                        it.onError(this@SimpleAudioPlayer, e.code, e.message, e.cause ?: e)
                    }
                }

                is MediaUnsupportedException -> {
                    forEachListener {
                        it.onError(this@SimpleAudioPlayer, -1013, e.message, e)
                    }
                }

                is CodeCCException -> {
                    forEachListener {
                        it.onError(this@SimpleAudioPlayer, -1014, e.message, e)
                    }
                }

                else -> {
                    forEachListener {
                        it.onError(this@SimpleAudioPlayer, -1004, e.message, e)
                    }
                }
            }
        }

        // The renderer is released on stop or error. A stop without release fires
        // onBufferingStarted at most once until message 3 clears errorReported, then posts state
        // 0. Errors post -1, and both states make dispatchStateChange quit the worker.
        if (shouldStop || hasError) {
            renderer?.release(false)
            if (shouldStop && !shouldRelease && !errorReported) {
                errorReported = true
                forEachListener { it.onBufferingStarted(this) }
            }
            postState(if (shouldStop) 0 else -1)
        } else if (state >= 6) {
            sendWork(1)
        }

        return true
    }

    override val bufferedPositionMs: Long
        get() = dataSource.endMs

    override fun getBufferedRange(timeMs: Long): Pair<Int, Int>? =
        dataSource.getBufferedRange(timeMs)

    override val currentPositionMs: Long
        get() {
            // A pending seek is returned before the renderer reaches it.
            val seekTo = seekRequest.get()
            if (seekTo != -1L) return seekTo
            // Once the loop has stopped without release, the position reads as the full duration.
            if (errorReported) return duration
            return renderer?.position ?: 0L
        }

    override val duration: Long
        get() = renderer?.duration ?: 0L

    override fun onRenderEvent(r: AudioRender, event: Int, param: Long) {
        // Render events reach the main thread through schedulePositionUpdate, which replaces any
        // queued position task.
        schedulePositionUpdate(event, param)
    }

    override fun onRenderPosition(r: AudioRender, position: Long) {
        forEachListener { it.onPositionUpdated(this, position) }
    }

    override fun onRenderSegments(
        r: AudioRender,
        startTime: Long,
        endTime: Long,
        leftPositions: LongArray,
        rightPositions: LongArray
    ) {
        // Shares the positionUpdate slot with schedulePositionUpdate, so the newest segment or
        // position task cancels the previous one. This task is always posted, never run inline.
        positionUpdate?.let(handler::removeCallbacks)
        val task = SegmentDispatchTask(
            this,
            startTime,
            endTime,
            leftPositions,
            rightPositions
        )
        handler.post(task)
        positionUpdate = task
    }

    override fun handleEndOfLoop() {
        // pause() moves a playing player to state 3 before the worker is told. Any queued copy of
        // message 5 is dropped, so only one stays pending.
        pause()
        workHandler?.removeMessages(5)
        sendWork(5)
    }

    override fun handleEndOfStream() {
        pause()
        workHandler?.removeMessages(4)
        sendWork(4)
    }

    override fun adjustSpeed(speed: Float): Float = dataSource.scaleGain(speed)

    override fun applySpeed(speed: Float) {
        renderer?.setPlaybackSpeed(speed)
    }

    fun applyVolume(volume: Float) {
        getLogger().e("SimpleAudioPlayer", "onSetVolume called, volume=$volume")
        renderer?.setVolume(volume)
    }

    override fun pause() {
        getLogger().e("SimpleAudioPlayer", "pause()")
        // Only states 6 and up are paused. In earlier states, a waiting start request is cancelled
        // instead.
        if (state > 5) {
            postState(3)
        } else if (pendingPlay) {
            pendingPlay = false
        }
    }

    override fun prepare() {
        // Runs only from state 0 or below.
        if (state > 0) return
        getLogger().e("SimpleAudioPlayer", "prepare()")
        // Applied synchronously, so the check above rejects a second prepare before message 3
        // runs.
        applyState(4)
        // dispatchStateChange drops the worker on states 0 and -1, so a later prepare builds a new
        // thread.
        if (workHandler == null) {
            val thread = HandlerThread(
                "TrackAudioPlayer-${System.currentTimeMillis()}",
                Process.THREAD_PRIORITY_AUDIO
            )
            thread.start()
            workHandler = Handler(thread.looper, this)
        }
        sendWork(3)
    }

    override fun release() {
        getLogger().e("SimpleAudioPlayer", "release()")
        // When state is 0 or below, the data source closes now. Otherwise stop() sends message 2,
        // the worker returns true, and state 0 is posted. dispatchStateChange then sees released
        // and calls this again, which closes the source.
        if (state <= 0) {
            dataSource.close()
        } else {
            stop()
            released = true
        }
    }

    override fun resume() {
        getLogger().e("SimpleAudioPlayer", "resume()")
        when {
            // Only state 3 resumes. States 1 and below report -1003, and any other state is
            // ignored.
            state == 3 -> {
                applyState(8)
                sendWork(1)
            }

            state <= 1 -> {
                forEachListener {
                    it.onError(
                        this@SimpleAudioPlayer,
                        -1003,
                        "resume from error state: $state",
                        null
                    )
                }
            }
        }
    }

    override fun seekTo(positionMs: Long) {
        getLogger().e("SimpleAudioPlayer", "seekTo($positionMs)")
        // Only records the target; the next render step applies it.
        seekRequest.set(positionMs)
    }

    override fun setVolume(volL: Float, volR: Float) {
        // The two channels are averaged: 0.2 and 0.6 give 0.4.
        applyVolume((volL + volR) / 2f)
    }

    override fun start() {
        getLogger().e("SimpleAudioPlayer", "start()")
        when (state) {
            // States 3 and 5 start rendering at once. In state 4 the request waits for message 3
            // to reach state 5. At 0 or below it also triggers prepare, and other states ignore
            // it.
            3, 5 -> {
                applyState(6)
                sendWork(1)
            }

            4 -> pendingPlay = true
            else -> {
                if (state <= 0) {
                    pendingPlay = true
                    prepare()
                }
            }
        }
    }

    override fun stop() {
        if (state <= 1) return
        getLogger().e("SimpleAudioPlayer", "stop()")
        // State 1 is applied at once, so later render steps see a state below 6 and stop.
        applyState(1)
        sendWork(2)
    }

    override fun seekForward(intervalMs: Long) = seekTo(currentPositionMs + intervalMs)
    /**
     * Clamped at zero: a position of 3000 minus 5000 seeks to 0.
     */
    override fun seekBackward(intervalMs: Long) = seekTo(max(0L, currentPositionMs - intervalMs))

    override fun dispatchStateChange(newState: Int) {
        super.dispatchStateChange(newState)
        // Quitting the looper ends the worker thread. release() here runs with state 0 or -1 and
        // so closes the data source.
        if (newState == -1 || newState == 0) {
            workHandler?.looper?.quit()
            workHandler = null
            if (released || newState == -1) {
                release()
            }
        }
        if (newState == 5 && pendingPlay) {
            // If the source begins past zero and no seek other than to 0 is pending, playback
            // starts at dataSource.startMs.
            if (dataSource.startMs > 0) {
                val seeked = seekRequest.get()
                if (seeked == -1L || seeked == 0L) {
                    seekTo(dataSource.startMs)
                }
            }
            // Cleared before start(), which moves state 5 to 6 and sends the first render step.
            pendingPlay = false
            start()
        }
    }
}
