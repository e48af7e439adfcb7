/*
 * Keeps one current AudioPlayer at a time, mirrors its metadata and a numeric state, and passes
 * events on to AudioTimelineListener instances. setCurrentPlayer swaps players: it releases the
 * outgoing one, moves the timeline itself and every registered player listener onto the incoming
 * one, and reapplies speed and volume range. State changes go through updateState, which keeps the
 * timeline registered for audio-focus events only while the state is 2. Player fields are guarded
 * by lock and the listener list by its own monitor. Subclasses implement onPlayerAttached and the
 * remaining playback calls.
 */
package app.media.timeline

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import androidx.annotation.CallSuper
import app.audio.playback.PlaybackComponent
import app.audio2.AudioFocusEventListener
import app.audio2.AudioFocusHelper
import app.getLogger
import app.media.timeline.AudioTimeline.AudioTimelineListener
import app.session.SessionTracker
import audio.player.AudioPlayer
import kotlinx.coroutines.flow.MutableStateFlow

abstract class BaseAudioTimeline(internal val context: Context, private val audioFocusManager: AudioFocusHelper) :
    AudioPlayer.PlayerListener, AudioFocusEventListener,
    AudioTimeline {

    override var player: AudioPlayer? = null
        protected set
    override var metadata: MediaMetadataCompat? = null
        protected set
    override var state: Int = 0
        protected set

    protected var loaded = false

    /**
     * Compared with 2 in setRepeatMode to turn player looping on or off.
     */
    internal var repeatMode: Int = 0

    /**
     * Every access in this class synchronizes on the list itself, so iteration cannot race with
     * add or remove.
     */
    internal val listeners = arrayListOf<AudioTimelineListener>()
    /**
     * Kept so setCurrentPlayer can move these from the outgoing player to the incoming one;
     * guarded by lock.
     */
    private val playerListeners = arrayListOf<AudioPlayer.PlayerListener>()

    protected val lock = Object()

    protected var hasNextEnabled = true
    override val hasNext: Boolean
        get() = hasNextEnabled
    override var isSeekEnabled = true
        protected set
    override var fastForwardMs = 15000L
    override var rewindMs = 15000L
    var speed = 1F; private set

    /**
     * Starts at -1 until setStartPosition stores a value; the base class only stores it.
     */
    protected var startPositionMs = -1L

    /**
     * Reapplied to each player that setCurrentPlayer attaches, so a range set before any player
     * exists is kept.
     */
    internal var volumeRange: Pair<Float, Float> = 0F to 0F

    /**
     * Holds the last result of requestAudioFocus, starting as AUDIOFOCUS_REQUEST_FAILED before any
     * request is made.
     */
    protected val focusState = MutableStateFlow(AudioManager.AUDIOFOCUS_REQUEST_FAILED)

    override fun setStartPosition(startPosition: Long) {
        startPositionMs = startPosition
    }

    /**
     * Only pauses, so the player stays attached and the state is not changed here.
     */
    override fun onAudioFocusLoss(playback: PlaybackComponent) {
        player?.pause()
    }

    /**
     * Moving to state 2 also subscribes this timeline to audio-focus events through updateState.
     */
    override fun playFromMediaId(mediaId: String, extras: Bundle?) {
        SessionTracker.startSession(mediaId)
        updateState(2)
    }

    @CallSuper
    override fun restoreState(state: Bundle?) {

    }

    override fun prepareWithExtras(mediaId: String, extras: Bundle?) {
    }

    protected open fun onPlayerDetached(player: AudioPlayer) {

    }

    protected abstract fun onPlayerAttached(player: AudioPlayer)

    /**
     * The default end of playback just stops, which sets state -1 and releases the player.
     */
    protected open fun finishPlay(audioPlayer: AudioPlayer) {
        getLogger().e("BaseAudioTimeline", "timeline ${this.hashCode()} finishPlay called.")
        stop()
    }

    internal open fun notifyError(errorCode: Int, errorMsg: String?, error: Throwable?) {
        // State -2 is set before listeners get onError, so they already see the error state.
        updateState(-2)
        synchronized(listeners) {
            listeners.forEach { listener -> listener.onError(this, errorCode, errorMsg, error) }
        }
    }

    protected fun notifyStart() {
        synchronized(listeners) {
            listeners.forEach { listener -> listener.onStart(this) }
        }
    }

    protected fun notifyFinish() {
        // The subclass hook finishes before any listener is told onFinish.
        onBeforeFinish()
        synchronized(listeners) {
            listeners.forEach { listener -> listener.onFinish(this) }
        }
    }

    protected open fun onBeforeFinish() {

    }

    internal open fun notifyPlayerMetadata(player: AudioPlayer, metadata: MediaMetadataCompat) {
        synchronized(lock) {
            // Drops events from a player that is no longer current, and all events until metadata
            // has been set.
            if (this.player == player && this.metadata != null) {
                val newMeta = MediaMetadataCompat.Builder(metadata).build()
                synchronized(listeners) {
                    listeners.forEach { listener ->
                        listener.onPlayerMetadataChanged(
                            this@BaseAudioTimeline,
                            player,
                            newMeta
                        )
                    }
                }
            }
        }
    }

    /**
     * Asks for full media focus and stores the returned code in focusState before returning it.
     */
    protected fun requestAudioFocus(): Int {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
        return audioFocusManager.requestFocus(
            AudioManager.AUDIOFOCUS_GAIN, audioAttributes, 3
        ).also {
            focusState.value = it
        }
    }

    internal open fun onVolumeRangeChanged() {

    }


    /**
     * 切换当前播放器，并通知监听器元数据变化
     */
    protected fun setCurrentPlayer(player: AudioPlayer?) {
        // Written inside lock but read after it, so the callback below reports the metadata that
        // was replaced.
        var oldMetadata: MediaMetadataCompat? = null
        synchronized(lock) {
            // If the same player is passed again, nothing is detached or re-registered, but
            // listeners below still get onMetadataChanged with a null old value.
            if (player != this.player) {
                getLogger().e(
                    "BaseAudioTimeline",
                    "setCurrentPlayer:${player?.hashCode() ?: "null"}, oldMedia=${null}, currentMedia=${
                        player?.metadata?.run {
                            this@run.getString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                            )
                        }
                    }"
                )
                // The subclass hook runs first, and every listener this timeline put on the old
                // player is removed before release, so it no longer reports here.
                this.player?.run {
                    onPlayerDetached(this)
                    playerListeners.forEach { removeListener(it) }
                    removeListener(this@BaseAudioTimeline)
                    release()
                }
                oldMetadata = metadata
                this.player = player
                // Becomes null when the new player is null.
                metadata = this.player?.metadata

                // The incoming player takes the timeline's speed and volume range, then the same
                // listeners, so settings made while no player existed carry over.
                this.player?.run {
                    playbackSpeed = this@BaseAudioTimeline.speed
                    setVolumeRange(this@BaseAudioTimeline.volumeRange)

                    playerListeners.forEach { addListener(it) }
                    addListener(this@BaseAudioTimeline)
                }
            }
        }
        // Runs outside lock, so listener code never executes while the player fields are held.
        synchronized(listeners) {
            listeners.forEach { listener ->
                listener.onMetadataChanged(
                    this@BaseAudioTimeline,
                    metadata,
                    oldMetadata
                )
            }
        }
    }

    /**
     * Stored even when there is no player; setCurrentPlayer applies it on attach.
     */
    override fun setSpeed(speed: Float) {
        if (this.speed != speed) {
            this.speed = speed
            player?.playbackSpeed = speed
        }
    }


    /**
     * Repeated values are ignored, so listeners and focus registration change only on a real
     * transition: playFromMediaId sets 2 and adds the focus listener, stop sets -1 and removes it,
     * and a second stop does nothing here.
     */
    protected fun updateState(state: Int) {
        if (state != this.state) {
            this.state = state
            if (state == 2) {
                audioFocusManager.addListener(this)
            } else {
                audioFocusManager.removeListener(this)
            }
            synchronized(listeners) {
                listeners.forEach { listener -> listener.onStateChanged(this@BaseAudioTimeline, state) }
            }
        }
    }

    /**
     * The base implementation returns false whatever the player is doing.
     */
    override val isPlaying: Boolean
        get() = false

    override fun setVolumeRange(volumeRange: Pair<Float, Float>) {
        this.volumeRange = volumeRange
        player?.setVolumeRange(volumeRange)
        onVolumeRangeChanged()
    }

    override fun addListener(listener: AudioTimelineListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: AudioTimelineListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Also kept in playerListeners, so setCurrentPlayer carries it over to later players.
     */
    override fun addPlayerListener(listener: AudioPlayer.PlayerListener) {
        synchronized(lock) {
            playerListeners.add(listener)
            player?.addListener(listener)
        }
    }

    override fun removePlayerListener(listener: AudioPlayer.PlayerListener) {
        synchronized(lock) {
            playerListeners.remove(listener)
            player?.removeListener(listener)
        }
    }

    override fun setRepeatMode(repeatMode: Int) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode
            // Only repeat mode 2 turns looping on; any other value turns it off.
            player?.setLooping(repeatMode == 2)
        }
    }

    override fun fastForward() {
        // Seeks by fastForwardMs, 15000 ms unless changed; with no player this does nothing.
        player?.seekForward(fastForwardMs)
    }

    override fun rewind() {
        player?.seekBackward(rewindMs)
    }

    override fun stop() {
        getLogger().e(
            "BaseAudioTimeline",
            "stop, current player = ${player?.hashCode() ?: "null"}"
        )
        // Moves to state -1 first, which unsubscribes from focus events, then
        // setCurrentPlayer(null) releases the player and notifies listeners.
        updateState(-1)
        setCurrentPlayer(null)
    }

    override fun onPrepared(player: AudioPlayer) {

    }

    override fun onPositionUpdated(player: AudioPlayer, position: Long) {
        synchronized(lock) {
            // Updates from any player other than the current one are ignored.
            if (this.player == player) {
                // Copies the metadata with the position stored under METADATA_KEY_DURATION and
                // tells listeners; with no metadata nothing is sent and metadata stays null.
                val newMetadata = metadata?.let {
                    val builder = MediaMetadataCompat.Builder(it)
                    builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, position)
                    builder.build().also { newMetadata ->
                        synchronized(listeners) {
                            listeners.forEach { listener ->
                                listener.onPlayerMetadataChanged(
                                    this@BaseAudioTimeline,
                                    player,
                                    newMetadata
                                )
                            }
                        }
                    }
                }
                metadata = newMetadata
            }
        }
    }

    override fun onError(player: AudioPlayer, errorCode: Int, errorMsg: String?, error: Throwable?) {
        getLogger().e("BaseAudioTimeline", "onErrorReceived called")
        // Listeners get the error and state -2 first, and only then is the player detached and
        // released, which also fires onMetadataChanged.
        notifyError(errorCode, errorMsg, error)
        setCurrentPlayer(null)
    }

    override fun onPlayCompleted(player: AudioPlayer) {
    }

    override fun onBufferChanged(player: AudioPlayer, percent: Int) {

    }

}
