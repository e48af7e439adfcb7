/*
 * Shared base for players that times how long playback stays in state 8, keeps the listener list
 * and moves state changes onto the main thread. Worker threads call postState, which collapses
 * bursts into one posted runnable. Main-thread callers and applyState go straight to
 * dispatchStateChange, which starts or stops the play timer and notifies listeners. Played time
 * gathers in playingIncrementalMs and moves into accumulatedMs through takeIncrementalTimeMs, and
 * computePosition sums the two. Subclasses supply end-of-stream, end-of-loop and speed handling.
 */
package audio.player

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import app.getLogger
import java.util.concurrent.TimeUnit

abstract class BaseAudioPlayer(override val metadata: MediaMetadataCompat?) : AudioPlayer {

    override var state: Int = 0
        protected set

    /**
     * Latest state waiting to be applied on the main thread, guarded by lock. Null means no
     * stateRunnable is queued.
     */
    protected var pendingState: Int? = null
    protected var pendingPlay: Boolean = false
    protected var positionUpdate: Runnable? = null
    protected val handler = Handler(Looper.getMainLooper())

    /**
     * Play time already handed out by takeIncrementalTimeMs.
     */
    private var accumulatedMs: Long = 0
    @JvmField internal var positionBaseMs: Long = 0
    private var playingIncrementalMs: Long = 0
    /**
     * elapsedRealtime when timing last started or was last folded in. It is only meaningful while
     * state is 8.
     */
    private var playStartMs: Long = 0
    private val lock = Any()
    @JvmField internal val listeners = ArrayList<AudioPlayer.PlayerListener>()
    // Applies the state queued by postState() on the main thread.
    private val stateRunnable = Runnable {
        // Takes and clears the pending state in one locked step, so a later postState queues a
        // fresh runnable.
        val pending = synchronized(lock) { pendingState.also { pendingState = null } }
        if (pending != null) {
            dispatchStateChange(pending)
        }
    }
    internal var volume: Float = 1f
    /**
     * -1 means none. SimpleAudioPlayer uses a positive value as an upper bound on render
     * positions.
     */
    @JvmField protected var seekTarget: Long = -1
    var volumeRange: Pair<Float, Float> = Pair(0f, 0f); private set

    override var playbackSpeed: Float = 1f
        set(value) {
            // The subclass may change the requested value. The renderer is updated only when the
            // adjusted value differs from the current one.
            val adjusted = adjustSpeed(value)
            if (field != adjusted) {
                field = adjusted
                applySpeed(adjusted)
            }
        }

    override var pendingSeek: Long = -1
        set(value) {
            field = value
            // Takes a snapshot of the play-time position whenever a seek is queued.
            positionBaseMs = computePosition()
        }

    protected fun postState(newState: Int) {
        // On the main looper the state is applied at once. On other threads only the newest state
        // is kept, and the runnable is posted only when none was pending. For example,
        // postState(6) then postState(8) from a worker before the main thread runs gives one
        // runnable, which dispatches 8 alone.
        if (Looper.myLooper() == handler.looper) {
            applyState(newState)
        } else {
            val shouldPost = synchronized(lock) {
                val wasEmpty = pendingState == null
                pendingState = newState
                wasEmpty
            }
            if (shouldPost) {
                handler.post(stateRunnable)
            }
        }
    }

    fun applyState(newState: Int) {
        // Drops any queued state first, so an older value from a worker cannot land after this
        // one.
        handler.removeCallbacks(stateRunnable)
        synchronized(lock) {
            pendingState = null
        }
        dispatchStateChange(newState)
    }

    protected fun updatePlayingIncrementalTime() {
        val now = SystemClock.elapsedRealtime()
        val elapsed = now - playStartMs
        // Gaps over 15 minutes are dropped with a warning instead of being counted. With
        // playStartMs 1000 and now 4000, 3000 is added, and a verbose log is written because the
        // gap exceeds one second.
        if (elapsed <= TimeUnit.MINUTES.toMillis(15)) {
            playingIncrementalMs += (now - playStartMs)
            if (elapsed > TimeUnit.SECONDS.toMillis(1)) {
                getLogger().v(
                    "BaseAudioPlayer",
                    "updatePlayingIncrementalTimeMs, playingIncrementalTimeMs updated, playingIncrementalTimeMs=$playingIncrementalMs, playedTimeMs=$elapsed"
                )
            }
        } else {
            getLogger().w(
                "BaseAudioPlayer",
                "updatePlayingIncrementalTimeMs, triggered abnormal case of : playedTimeMs=$elapsed"
            )
        }
        // Reset in both branches, so the next call measures from now.
        playStartMs = now
    }

    override fun takeIncrementalTimeMs(): Long {
        // While in state 8, time since the last checkpoint is folded in before the counter is
        // read.
        if (state == 8) {
            updatePlayingIncrementalTime()
        }
        val result = playingIncrementalMs
        accumulatedMs += result
        playingIncrementalMs = 0L
        return result
    }

    override fun setVolumeRange(range: Pair<Float, Float>) {
        volumeRange = range
        onVolumeRangeChanged(range.first, range.second)
    }

    override fun clearListeners() {
        synchronized(listeners) {
            listeners.clear()
        }
    }

    override fun removeListener(listener: AudioPlayer.PlayerListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Reports no buffered range unless a subclass overrides it.
     */
    override fun getBufferedRange(timeMs: Long): Pair<Int, Int>? = null

    override fun addListener(listener: AudioPlayer.PlayerListener) {
        synchronized(listeners) {
            listeners += listener
        }
    }

    protected open fun dispatchStateChange(newState: Int) {
        val oldState = state
        state = newState
        // Entering state 8 starts the timer and leaving it banks the elapsed time. Moves between
        // other states leave timing alone.
        if (oldState != 8 && newState == 8) {
            playStartMs = SystemClock.elapsedRealtime()
        } else if (oldState == 8 && newState != 8) {
            updatePlayingIncrementalTime()
        }
        // Listeners run on the calling thread while the list lock is held.
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onStateChanged(this, newState, oldState)
            }
        }
    }

    protected open fun computePosition(): Long {
        if (state == 8) {
            updatePlayingIncrementalTime()
        }
        return accumulatedMs + playingIncrementalMs
    }

    protected fun forEachListener(block: (AudioPlayer.PlayerListener) -> Unit) {
        // Off the main looper the call reposts itself, so blocks run on the main thread. They
        // iterate over a copy of the list, so a listener may add or remove listeners during its
        // callback.
        if (Looper.myLooper() == handler.looper) {
            synchronized(listeners) {
                listeners.toList().forEach(block)
            }
        } else {
            handler.post { forEachListener(block) }
        }
    }

    fun schedulePositionUpdate(event: Int, intervalMs: Long) {
        // Only one position task is kept: the previous one is cancelled before the new one is run
        // inline or posted.
        positionUpdate?.let {
            handler.removeCallbacks(it)
        }
        val task = ListenerDispatchTask(this, intervalMs, event)
        if (Thread.currentThread() == handler.looper.thread) {
            task.run()
        } else {
            handler.post(task)
        }
        positionUpdate = task
    }

    protected abstract fun handleEndOfStream()
    protected abstract fun handleEndOfLoop()
    protected abstract fun adjustSpeed(speed: Float): Float
    protected abstract fun applySpeed(speed: Float)
    protected open fun onVolumeRangeChanged(minVolume: Float, maxVolume: Float) {}
    override fun setLooping(looping: Boolean) {}
    override fun setSkipSilence(skip: Boolean) {}
}
