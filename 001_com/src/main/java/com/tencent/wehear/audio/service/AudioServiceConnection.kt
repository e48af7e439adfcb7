/*
 * Connects to a media browser service and mirrors its session as state flows for the UI, while
 * buffering requests made while there is no connection. Construction starts the connection and
 * launches two coroutines on the main dispatcher. MediaBrowserConnectionCallback builds the
 * controller on connect, sends any queued commands and reloads metadata and state.
 * MediaControllerCallback then pushes session changes into the flows. Calls made while
 * disconnected publish placeholder metadata and state, and are kept in pendingPlay,
 * pendingTimedOff or pendingCommands until play2 or onConnected uses them.
 */
package com.tencent.wehear.audio.service

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.getLogger
import app.stackTraceToString
import app.audio.playback.BlankPlaybackHolder
import app.audio.playback.NoisyAudioReceiver
import app.audio.playback.PlaybackMetadataCollector
import app.audio.playback.PlaybackSnapshot
import app.audio.playback.ServiceConnectedCoroutine
import app.audio.playback.TimedSegment
import app.audio.playback.TrackRef
import app.text.currentPosition
import app.text.isPlayingOrBuffering
import report.EventReports
import java.util.concurrent.atomic.AtomicBoolean

class AudioServiceConnection internal constructor(context: Context, serviceComponent: ComponentName) {
    internal class PendingCommand(
        val command: String,
        val extras: Bundle?,
        val callback: ((Int, Bundle?) -> Unit)?
    )
    /**
     * Logs failures from coroutines in scope instead of letting them crash the process.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        getLogger().error(TAG, "uncaught exception", throwable)
    }
    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + exceptionHandler)

    /**
     * Last play request made while disconnected, as media id and extras; pause2 and stop2 drop it.
     */
    internal var pendingPlay: Pair<String, Bundle?>? = null
    /**
     * Timer set while disconnected; play2 merges it into the next connected play's extras as
     * "timedOff".
     */
    internal var pendingTimedOff: TimedSegment? = null

    /**
     * Set true only in onConnected, after mediaController is assigned, so every guarded call to
     * getTransportControls finds it initialized.
     */
    internal val connected = MutableStateFlow(false)
    private lateinit var mediaController: MediaControllerCompat

    val playbackState = MutableStateFlow(BlankPlaybackHolder.blankPlaybackState)
    val mediaMetadata = MutableStateFlow(BlankPlaybackHolder.blankMetadata)
    val rangeChange = MutableStateFlow<Bundle?>(null)
    val playerState = MutableStateFlow(PlaybackSnapshot(playbackState.value, mediaMetadata.value))
    val errorEvent = MutableStateFlow<TrackRef?>(null)

    internal var playbackStalled = false
    private var needsReconnect = false
    // 定时停止
    var timedOffState = MutableStateFlow(TimedSegment(0, -1L, 0L))

    private val connectionCallback = MediaBrowserConnectionCallback(context)
    /**
     * Callbacks touch lock and pendingCommands, which are declared below, so they depend on
     * connect() reporting back only after construction has finished.
     */
    private val mediaBrowser = MediaBrowserCompat(
        context,
        serviceComponent,
        connectionCallback,
        null
    ).apply { connect() }

    /**
     * Set when a suspension hits during playback and no connection is available yet; any play2
     * call that is not intercepted clears it.
     */
    internal val resumePending = AtomicBoolean()

    /**
     * Throws if mediaController has not been assigned yet, so callers check connected first.
     */
    fun getTransportControls() = mediaController.transportControls
    internal var isReady = false

    /**
     * Guards pendingCommands, which sendCommandOrQueue adds to and onConnected swaps out.
     */
    private var lock = Object()
    private var pendingCommands = mutableListOf<PendingCommand>()

    internal val connectionHelper = NoisyAudioReceiver(this)

    var playLimitedListener: ((Bundle) -> Unit)? = null
    /**
     * Returning true makes play2 return at once, before anything is sent or queued and without
     * clearing resumePending.
     */
    var playInterceptor: ((String, Bundle?) -> Boolean)? = null
    /**
     * Receives the previous metadata and the incoming one, which may be null, before mediaMetadata
     * is replaced.
     */
    var metadataListener: ((before: MediaMetadataCompat, after: MediaMetadataCompat?) -> Unit)? = null

    init {
        getLogger().e(TAG, "AudioServiceConnection init...")
        scope.launch(Dispatchers.Main.immediate) {
            ServiceConnectedCoroutine(this@AudioServiceConnection, context).run()
        }
        scope.launch {
            PlaybackMetadataCollector(this@AudioServiceConnection).run()
        }
    }

    /**
     * Order, speed and wave-filter actions are silently dropped while disconnected; unlike timers
     * and plays, they are not queued.
     */
    fun setOrder(order: Int) {
        if (connected.value) {
            getTransportControls().sendCustomAction("com.wehear.audio.order", Bundle().apply {
                putInt("order", order)
            })
        }
    }

    fun setSpeed(speed: Float) {
        if (connected.value) {
            getTransportControls().sendCustomAction("com.wehear.audio.speed", Bundle().apply {
                putFloat("speed", speed)
            })
        }
    }

    // 设置播放波形滤镜
    fun applyWaveFilter(extras: Bundle?) {
        // Bundle.getFloat returns 0 for a missing key, so a null bundle and one without these keys
        // both send 0 and 0.
        val lowPass = extras?.getFloat("wavefilter_lowpass") ?: 0f
        val highPass = extras?.getFloat("wavefilter_highpass") ?: 0f
        setWaveFilter(lowPass, highPass)
    }

    private fun setWaveFilter(lowPass: Float, highPass: Float) {
        if (connected.value) {
            getTransportControls().sendCustomAction("com.wehear.audio.wavefilter", Bundle().apply {
                putFloat("lowPass", lowPass)
                putFloat("highPass", highPass)
            })
        }
    }

    fun setTimedOff(type: Int, timedOffValue: Long, orderType: Int) {
        // Start time is recorded from the elapsed-realtime clock, and the end sent to the session
        // comes from computeEnd, not from the raw value.
        timedOffState.value = TimedSegment(type, timedOffValue, SystemClock.elapsedRealtime(), orderType)
        if (connected.value) {
            pendingTimedOff = null
            getTransportControls().sendCustomAction("com.wehear.audio.timedOff", Bundle().apply {
                putLong("timedOff", timedOffState.value.computeEnd())
            })
        } else {
            // Only the latest timer is kept; a later call replaces an earlier pending one.
            pendingTimedOff = timedOffState.value
        }
    }

    fun isPlaying(): Boolean {
        return playbackState.value.isPlayingOrBuffering
    }

    /** Plays [mediaId] with the play extras; the same as play2. */
    fun play(mediaId: String, extras: Bundle?) = play2(mediaId, extras)

    /**
     * Works in two paths: if connected, it sends playFromMediaId at once; otherwise it stores the
     * request in pendingPlay and may restart the browser. Both paths first publish placeholder
     * metadata and a buffering state so the UI reacts before the session answers.
     */
    fun play2(mediaId: String, extras: Bundle?) {
        if (mediaId.isBlank()) return
        // get session token
        runCatching {
            if (connected.value) {
                getLogger().e(TAG, "media session id = ${mediaBrowser.sessionToken}")
            }
        }
        if (playInterceptor?.invoke(mediaId, extras) == true) {
            return
        }
        getLogger().e(TAG, "play called. mediaId=$mediaId, isConnected=${connected.value}")
        if (connected.value) {
            runCatching {
                // Placeholders are built only for a new media id when "start_extra_action" is
                // absent or 0. For example, with "a" playing, play2("b", null) publishes id "b",
                // duration -1, buffering at position -1 and speed 1.
                if (mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != mediaId && (extras?.getInt("start_extra_action") ?: 0) == 0) {
                    rangeChange.value = null
                    val metadata = MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                        // 明显不合法的字段
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1)
                        .also {
                            // Only String and Long extras are copied into the metadata; values of
                            // other types are ignored.
                            extras?.keySet()?.forEach { key ->
                                when (val ele = extras.get(key)) {
                                    is String -> it.putString(key, ele)
                                    is Long -> it.putLong(key, ele)
                                }
                            }
                        }
                        .build()
                    mediaMetadata.value = metadata
                    // The -1 position and speed 1 apply only when extras is null; a non-null
                    // bundle without "seek_position" or "speed" yields 0 for each, because getLong
                    // and getFloat default to 0.
                    val state = PlaybackStateCompat.Builder().setState(
                        PlaybackStateCompat.STATE_BUFFERING,
                        // 明显不合法的时间
                        extras?.getLong("seek_position") ?: -1L,
                        extras?.getFloat("speed") ?: 1f
                    ).setExtras(Bundle().also { it.putString("mediaId", mediaId) }).build()
                    playbackState.value = state
                }
                var newBundle: Bundle? = extras
                pendingTimedOff?.let {
                    // If extras is non-null, the caller's own bundle gets the "timedOff" key
                    // added.
                    newBundle = extras ?: Bundle()
                    newBundle?.putLong("timedOff", it.computeEnd())
                    pendingTimedOff = null
                }
                getTransportControls().playFromMediaId(mediaId, newBundle)
                // 设置波形滤镜
                applyWaveFilter(newBundle)
            }.fold({

            }, {
                getLogger().error(TAG, "play media($mediaId) failed. ", it)
            })
        } else {
            // Set by a failure or suspension of the connection; the browser is then restarted
            // once, and later plays only update pendingPlay until onConnected runs.
            if (needsReconnect) {
                needsReconnect = false
                mediaBrowser.disconnect()
                mediaBrowser.connect()
            }
            // Same placeholder logic as the connected path, so the UI shows the requested item
            // while it waits.
            if (mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != mediaId && (extras?.getInt("start_extra_action") ?: 0) == 0) {
                rangeChange.value = null
                val metadata = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                    // 明显不合法的字段
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1)
                    .also {
                        extras?.keySet()?.forEach { key ->
                            when (val ele = extras.get(key)) {
                                is String -> it.putString(key, ele)
                                is Long -> it.putLong(key, ele)
                            }
                        }
                    }
                    .build()
                mediaMetadata.value = metadata
                val state = PlaybackStateCompat.Builder().setState(
                    PlaybackStateCompat.STATE_BUFFERING,
                    // 明显不合法的时间
                    extras?.getLong("seek_position") ?: -1L,
                    extras?.getFloat("speed") ?: 1f
                ).setExtras(Bundle().also { it.putString("mediaId", mediaId) }).build()
                playbackState.value = state
            }
            pendingPlay = mediaId to extras
            getLogger().e(TAG, "audio connection is lost, add to pendingToPlay. mediaId=$mediaId, isConnected=${connected.value}")
        }
        resumePending.set(false)
    }

    /**
     * When disconnected, cancels a queued play and replaces the buffering placeholder with
     * STATE_NONE; with no queued play it does nothing.
     */
    fun pause2() {
        if (connected.value) {
            getTransportControls().pause()
        } else if (pendingPlay != null) {
            pendingPlay = null
            val state = PlaybackStateCompat.Builder().setState(
                PlaybackStateCompat.STATE_NONE,
                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                1f
            ).build()
            playbackState.value = state
        }
    }

    /**
     * Same disconnected handling as pause2, but a connected call sends stop instead of pause.
     */
    fun stop2() {
        if (connected.value) {
            getTransportControls().stop()
        } else if (pendingPlay != null) {
            pendingPlay = null
            val state = PlaybackStateCompat.Builder().setState(
                PlaybackStateCompat.STATE_NONE,
                PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                1f
            ).build()
            playbackState.value = state
        }
    }

    fun seekTo2(position: Long) {
        if (connected.value) {
            getTransportControls().seekTo(position)
        }
    }

    /**
     * Returns true if the command was sent or queued, and false if strategy 0 or an unknown
     * strategy drops it, or strategy 2 finds the same command already queued. Strategy 3 replaces
     * the first queued entry with the same command name, keeping its place in the queue.
     */
    fun sendCommandOrQueue(
        command: String,
        extras: Bundle?,
        pendingStrategy: Int,
        callback: ((Int, Bundle?) -> Unit)? = null
    ): Boolean {
        return if (connected.value) {
            if (callback == null) {
                mediaController.sendCommand(command, extras, null)
            } else {
                // A ResultReceiver with no Handler delivers the result on the thread that receives
                // it, so the callback may not run on the main thread.
                mediaController.sendCommand(command, extras, object : ResultReceiver(null) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        callback(resultCode, resultData)
                    }
                })
            }
            true
        } else {
            var success = true
            // pendingStrategy: 0 无效, 1 追加, 2 不存在时追加, 3 存在时替换否则追加
            when (when (pendingStrategy) {
                0 -> null
                1 -> 0
                2 -> 1
                3 -> 2
                else -> null
            }) {
                0 -> {
                    synchronized(lock) {
                        pendingCommands.add(PendingCommand(command, extras, callback))
                    }
                }
                1, 2 -> {
                    val act = pendingStrategy
                    synchronized(lock) {
                        val index = pendingCommands.indexOfFirst { it.command == command }
                        if (index < 0) {
                            pendingCommands.add(PendingCommand(command, extras, callback))
                        } else {
                            if (act == 2) {
                                success = false
                            } else {
                                // replace
                                pendingCommands[index] = PendingCommand(command, extras, callback)
                            }
                        }
                    }
                }
                else -> {
                    success = false
                }
            }
            success
        }
    }

    inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {

        }

        override fun onExtrasChanged(extras: Bundle?) {
            if (extras == null) return
            // Custom signals from the session are carried in an "extra_action" string on the
            // session extras.
            when (extras.getString("extra_action")) {
                "play_limited" -> {
                    playLimitedListener?.invoke(extras)
                }
                "end_timeoff" -> {
                    timedOffState.value = TimedSegment(0, -1L, 0L)
                }
                "range_change" -> {
                    val mediaId = mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    // A range update is kept only if it names the media id currently in
                    // mediaMetadata, so updates for an old item are ignored.
                    if (mediaId == extras.getString("mediaId")) {
                        rangeChange.value = extras
                    }
                }
            }
        }

        override fun onSessionDestroyed() {
            // A destroyed session is handled like a suspended connection, including the error
            // state and the reconnect.
            connectionCallback.onConnectionSuspended()
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadataListener?.invoke(mediaMetadata.value, metadata)
            // Metadata that is null or has no media id falls back to the blank placeholder.
            if (metadata == null || metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).isNullOrBlank()) {
                mediaMetadata.value = BlankPlaybackHolder.blankMetadata
                return
            }
            mediaMetadata.value = metadata
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // An error state from the session clears playbackStalled before the state is
            // published.
            if (state?.state == PlaybackStateCompat.STATE_ERROR) {
                playbackStalled = false
            }
            playbackState.value = state ?: BlankPlaybackHolder.blankPlaybackState
        }
    }

    inner class MediaBrowserConnectionCallback(private val context: Context) :
        MediaBrowserCompat.ConnectionCallback() {
        private val controllerCallback = MediaControllerCallback()

        override fun onConnected() {
            getLogger().e(TAG, "MediaBrowserConnectionCallback onConnected")
            // On reconnect the old controller still holds the callback; unregistering it first
            // keeps events from being delivered twice.
            if (this@AudioServiceConnection::mediaController.isInitialized) {
                mediaController.unregisterCallback(controllerCallback)
            }
            // Get a MediaController for the MediaSession.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(controllerCallback, Handler(Looper.getMainLooper()))
            }
            connected.value = true
            // The queue is swapped out while holding the lock and sent after releasing it, so
            // sending never blocks sendCommandOrQueue. Commands go out in the order they were
            // queued.
            val pending = synchronized(lock) {
                val ret = pendingCommands
                pendingCommands = mutableListOf()
                ret
            }
            pending.forEach {
                if (it.callback == null) {
                    mediaController.sendCommand(it.command, it.extras, null)
                } else {
                    mediaController.sendCommand(it.command, it.extras, object : ResultReceiver(null) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            it.callback.invoke(resultCode, resultData)
                        }
                    })
                }
            }
            // Resetting here replaces any placeholder that play2 published while disconnected with
            // what the session really reports.
            rangeChange.value = null
            mediaMetadata.value = mediaController.metadata ?: BlankPlaybackHolder.blankMetadata
            playbackState.value = mediaController.playbackState ?: BlankPlaybackHolder.blankPlaybackState
        }

        override fun onConnectionFailed() {
            getLogger().e(TAG, "onConnectionFailed")
            connected.value = false
            // No retry happens here; the next play2 made while disconnected restarts the browser.
            needsReconnect = true
        }

        @SuppressLint("WrongConstant")
        override fun onConnectionSuspended() {
            EventReports.reporter?.onEvent(TAG, "onConnectionSuspended", "", 1)
            getLogger().e(TAG, "onConnectionSuspended")
            connected.value = false
            needsReconnect = true
            // The local copy shadows the flow, so the flow is written through the outer this
            // below.
            val playbackState = playbackState.value
            // Only an interrupted play or buffer is turned into an error and resumed; a suspension
            // while idle just marks the connection lost.
            if (playbackState.isPlayingOrBuffering) {
                playbackStalled = false
                mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                // The error keeps the last known position, with speed 0, so the UI can show where
                // playback stopped.
                val state = PlaybackStateCompat.Builder().setState(
                    PlaybackStateCompat.STATE_ERROR,
                    playbackState.currentPosition,
                    0f
                ).setErrorMessage(-1011, "onConnectionSuspended").build()
                this@AudioServiceConnection.playbackState.value = state
                tryReconnect()
                // connected was set false above, so play is sent only if connected is already true
                // again by this point; otherwise resumePending records the request.
                if (connected.value) {
                    getTransportControls().play()
                } else {
                    resumePending.set(true)
                }
            }
        }
    }

    /**
     * Closes and reopens the browser whatever its current state; any exception is logged and
     * swallowed, so the caller sees no failure.
     */
    fun tryReconnect() {
        try {
            getLogger().e(TAG, "try to reconnect media browser, current is connected: ${mediaBrowser.isConnected}")
            mediaBrowser.disconnect()
            mediaBrowser.connect()
        } catch (e: Throwable) {
            getLogger().warn(TAG, "tryReconnect failed...e:${stackTraceToString(e)}")
        }
    }

    companion object {
        const val TAG = "AudioServiceConnection"

        @Volatile
        internal var instance: AudioServiceConnection? = null
    }
}
