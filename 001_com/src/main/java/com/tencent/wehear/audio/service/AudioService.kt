/*
 * Runs a media-browser playback service that bridges a media session, a notification manager and
 * an AudioTimeline supplied by a subclass. Controller commands arrive through SessionCallback and
 * are forwarded to the current timeline; onPlayFromMediaId creates, reuses or replaces that
 * timeline. Timeline and player events return through two listeners built in onCreate, which
 * translate them into session playback state, metadata and extras. The shared stateBuilder plus
 * the playbackState and currentMediaId fields carry the last published state between those
 * callbacks, and setMetadata2/setPlaybackState2 retry failed session updates on the main thread.
 * Notification posts and cancellations drive foreground status and service shutdown.
 */
package com.tencent.wehear.audio.service

import android.app.Notification
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import app.getLogger2
import app.stackTraceToString
import androidx.core.content.ContextCompat
import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import app.audio.fetch.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import audio.notification.AudioNotificationManager
import audio.notification.NotificationCallback
import app.audio.playback.PlaybackComponent
import app.audio.playback.TimelineLog
import audio.player.AudioPlayer
import app.media.timeline.AudioTimeline
import app.media.timeline.BaseAudioTimeline

/**
 * @Description 播放service，将playerNotificationManager和MediaSession整合在一起，
 * 构造源的操作让子类实现
 */
abstract class AudioService : MediaBrowserServiceCompat() {

    /**
     * Assigned once in onCreate; its timeline is kept in step with the service's timeline by
     * attachTimeline and onStop.
     */
    private lateinit var notificationManager: AudioNotificationManager
    /**
     * Becomes true only after startForegroundService returns without throwing, and is cleared when
     * the notification is cancelled, so a posted ongoing notification retries the start while it
     * is false.
     */
    private var isForeground = false

    /**
     * The single active timeline; commands act on it and listener events from any other timeline
     * are mostly ignored by comparing against it.
     */
    protected var timeline: AudioTimeline? = null
    /**
     * Both listeners are assigned at the end of onCreate and must exist before attachTimeline or
     * detachTimeline runs.
     */
    private lateinit var timelineEventListener : AudioTimeline.AudioTimelineListener
    private lateinit var playEventListener: AudioPlayer.PlayerListener

    /**
     * Last session state published from player or timeline events; onTimelineReset and the speed
     * action reuse it to republish with a fresh position.
     */
    private var playbackState: Int = PlaybackStateCompat.STATE_NONE
    /**
     * Media id taken from the player's metadata on each state change and copied into the "mediaId"
     * extra of published states.
     */
    private var currentMediaId: String? = null
    /**
     * Repeat mode passed to setRepeatMode; updated from play extras only when non-negative, and
     * from the order custom action.
     */
    protected var order: Int = 0
    /**
     * Filter bounds sent together as a Pair to setVolumeRange, on every play request and when the
     * wave-filter action changes either value.
     */
    protected var lowPass = 0f
    protected var highPass = 0f
    /**
     * At most one pending metadata retry; each new setMetadata2 call cancels it so an older
     * metadata value cannot overwrite a newer one later.
     */
    private var metadataJob: Job? = null
    /**
     * Same single-pending-retry rule as metadataJob, for playback states.
     */
    private var playStateJob: Job? = null



    companion object {
        /**
         * Derives the controller action mask from timeline and player state. For a.state of 2 or
         * more, pause is offered while playing or when the player state exceeds 5, otherwise play;
         * seek is always included. Example: a.state 3, isPlaying false, player state 6 gives PAUSE
         * or SEEK_TO, plus any optional flags below. The service argument is not read.
         */
        fun computeActions(service: AudioService, a: AudioTimeline): Long {
            var actions = 0L

            actions = if (a.state >= 2) {
                val p = a.player
                (if (a.isPlaying
                    || (p != null && p.state > 5)
                ) PlaybackStateCompat.ACTION_PAUSE else PlaybackStateCompat.ACTION_PLAY) or
                        PlaybackStateCompat.ACTION_SEEK_TO
            } else {
                PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_SEEK_TO
            }


            // Each optional action is added independently; zero fast-forward or rewind intervals
            // leave those buttons out.
            if (a.hasPrevious()) {
                actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            }
            if (a.isShuffleMode(true)) {
                actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            }
            if (a.fastForwardMs > 0) {
                actions = actions or PlaybackStateCompat.ACTION_FAST_FORWARD
            }
            if (a.rewindMs > 0) {
                actions = actions or PlaybackStateCompat.ACTION_REWIND
            }

            return actions
        }
    }

    /**
     * Called with "empty_media_id" when the request had no media id; the result is attached before
     * it is stored.
     */
    abstract fun createTimeline(mediaId: String?, extras: Bundle?): AudioTimeline

    /**
     * Hook run right after a new timeline is attached and stored, before playFromMediaId is called
     * on it.
     */
    open fun onTimelineReady(timeline: AudioTimeline) {

    }

    abstract fun createPlayerNotification(
        mediaId: String?,
        title: String?,
        callback: NotificationCallback.CoverCallback
    ): NotificationCallback.CoverRequest?

    abstract fun getNotificationId(): Int

    /**
     * Called by onPlay when no timeline exists, so a subclass can rebuild playback.
     */
    open fun onResumeWithoutTimeline() {}

    /**
     * Invoked on each play request with metadata null, and after each successful metadata update
     * with extras null.
     */
    open fun onMediaChanged(mediaId: String?, extras: Bundle?, metadata: MediaMetadataCompat?) {}

    /**
     * Every client, whatever its package or uid, is given the same root with no extras.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot? {
        return MediaBrowserServiceCompat.BrowserRoot(
            "media_root_id",
            null
        )
    }

    /**
     * "empty_root_id" answers null, while the root and any other parent id answer an empty list.
     */
    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        if ("empty_root_id" == parentId) {
            result.sendResult(null)
            return
        }
        val mediaItems = ArrayList<MediaBrowserCompat.MediaItem>()
        if ("media_root_id" == parentId) {
            // 根目录暂无子项
        }
        result.sendResult(mediaItems)
    }

    /**
     * Applies optional extras to the service fields first so a newly attached timeline picks them
     * up. speed counts only when above 0; timedOff is applied unless it reads -3, the default used
     * when the key is missing, so an explicit -1 still resets it; order counts only when 0 or
     * above.
     */
    open fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        getLogger2().e("AudioService", "onPlayFromMediaId: $mediaId; $extras")

        // The extras bundle is mutated and later passed on to the timeline, so these flags reach
        // playFromMediaId.
        extras?.putBoolean("start_from_commend", true)

        extras?.getFloat("speed", -1f)?.takeIf { it > 0 }?.let {
            speed = it
        }
        extras?.getLong("timedOff", -3)?.takeIf {
            it != -3L
        }?.let {
            timedOff = it
        }
        extras?.getInt("order", 0)?.takeIf { it >= 0 }?.let {
            order = it
        }

        try {
            var tmp = timeline
            // An existing timeline is reused only when its state is non-negative and either no
            // media id was given or its onCommand accepts the id; otherwise it is replaced.
            if (null == tmp || tmp.state < 0 || (mediaId != null && !tmp.onCommand( mediaId!!, extras))) {
                if (null != tmp) {
                    // Listeners are detached before stop so events from the stopping timeline are
                    // not turned into session state.
                    detachTimeline(tmp)
                    getLogger2().e("AudioService", "old timeline:${tmp.hashCode()} stop().")
                    tmp.stop()
                }
                tmp = createTimeline(mediaId ?: "empty_media_id", extras)
                attachTimeline(tmp)

                timeline = tmp
                onTimelineReady(tmp)
                // Marks only freshly created timelines; a reused timeline receives the extras
                // without this flag, and the reuse path does not call setSpeed.
                extras?.putBoolean("first_item", true)
            }
            // Filter bounds are reapplied after every play request, whether or not the timeline
            // was replaced.
            val pair = Pair(lowPass, highPass)
            timeline!!.playFromMediaId( mediaId ?: "empty_media_id", extras)
            timeline?.setVolumeRange(pair);
            onMediaChanged(mediaId = mediaId, extras = extras, metadata = null);
        } catch (e: Throwable) {
            ErrorLogger.log(
                "something wrong when try to create timeline. e:",
                stackTraceToString(e),
                getLogger2(),
                "AudioService"
            )
        }
    }

    /**
     * Pushes metadata to the session. If that throws, the same metadata is retried after 100 ms on
     * the main thread, repeating until a call succeeds or a newer call cancels the retry.
     */
    open fun setMetadata2(metadata: MediaMetadataCompat?) {
        try {
            metadataJob?.cancel()
            metadataJob = null
            mediaSession.setMetadata(metadata)
            onMediaChanged(mediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), extras = null, metadata = metadata)
        } catch (e: Throwable) {
            ErrorLogger.log(
                "onSetMetaData error: e= ",
                stackTraceToString(e),
                getLogger2(),
                "AudioService"
            )
            metadataJob?.cancel()
            metadataJob = GlobalScope.launch(Dispatchers.Main) {
                delay(100)
                setMetadata2(metadata)
            }
        }
    }

    /**
     * Default extras published when the current timeline reports onStart; subclasses can override
     * them.
     */
    open fun buildExtras(timeline: AudioTimeline): Bundle? {
        return Bundle().apply {
            putString("extra_action", "play_limited")
        }
    }

    /**
     * Copies service-level settings into a timeline and subscribes to it. The start position is
     * set only when timedOff is negative or still ahead of elapsedRealtime: with timedOff 5000 and
     * an elapsed time of 10000, it is skipped.
     */
    private fun attachTimeline(timeline: AudioTimeline) {

        timeline.setSpeed(speed)

        if (timedOff < 0 || SystemClock.elapsedRealtime() < timedOff) {
            timeline.setStartPosition(timedOff)
        }

        timeline.addListener(timelineEventListener)
        timeline.addPlayerListener(playEventListener)
        notificationManager.timeline = timeline
    }

    /**
     * Notification wiring is left alone here; onStop clears it separately.
     */
    private fun detachTimeline(timeline: AudioTimeline) {
        timeline.removeListener(timelineEventListener)
        timeline.removePlayerListener(playEventListener)
    }

    /**
     * Same retry scheme as setMetadata2 for playback states; each retry resends the exact state
     * object that failed.
     */
    open fun setPlaybackState2(state: PlaybackStateCompat?) {
        try {
            playStateJob?.cancel()
            playStateJob = null
            mediaSession.setPlaybackState(state)
        } catch (e: Throwable) {
            ErrorLogger.log(
                "onSetMetaData error: e= ",
                stackTraceToString(e),
                getLogger2(),
                "AudioService"
            )
            playStateJob?.cancel()
            playStateJob = GlobalScope.launch(Dispatchers.Main) {
                delay(100)
                setPlaybackState2(state)
            }
        }
    }

    /**
     * Starts at -1; reset to -1 when a timeline finishes, and also set from play extras and the
     * custom action.
     */
    var timedOff: Long = -1
    var speed = 1f
    /**
     * Mutable builder shared by most publishers; setState and setExtras overwrite earlier values,
     * and each build() takes a snapshot.
     */
    var stateBuilder = PlaybackStateCompat.Builder()
    override fun onCreate() {
        super.onCreate()

        // The session must exist before sessionToken is assigned and the notification manager is
        // built, since both read its token.
        mediaSession = MediaSessionCompat(baseContext, "AudioService").apply {
            isActive = true
        }

        resetPlaybackState()
        sessionToken = mediaSession.sessionToken

        notificationManager = AudioNotificationManager(
                this,
                mediaSession.sessionToken,
            getNotificationId(),
            ServiceNotificationListener()
        ).apply {
            accentColor = Color.parseColor("#0DFFFFFF")
        }

        // Publishes the STATE_NONE state prepared by resetPlaybackState as the initial session
        // state.
        setPlaybackState2(stateBuilder.build())

        mediaSession.setCallback(
            SessionCallback()
        )

        playEventListener = object : AudioPlayer.PlayerListener {
            override fun onError(
                player: AudioPlayer,
                errCode: Int,
                errMsg: String?,
                throwable: Throwable?
            ) {
            }

            override fun onPrepared(player: AudioPlayer) {
            }

            override fun onStateChanged(player: AudioPlayer, newState: Int, oldState: Int) {

                // Events arriving after onStop cleared the timeline, or from a player that is not
                // the current timeline's, are dropped.
                val timeline = timeline ?: return

                if (player == timeline.player) {
                    // -1 produces no session update.
                    if (newState == -1) {
                        return
                    }

                    // 播放器状态码映射为 MediaSession 的播放状态
                     if (newState < 4) {
                         // Player states 0 to 2 map to STOPPED and 3 to PAUSED; for example,
                         // newState 3 publishes STATE_PAUSED with the player's current position
                         // and speed.
                         playbackState = if (newState <= 2)
                             PlaybackStateCompat.STATE_STOPPED else PlaybackStateCompat.STATE_PAUSED

                         currentMediaId = player.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

                        stateBuilder.setActions(
                                computeActions(this@AudioService, timeline)
                        ).setState(playbackState, player.currentPositionMs, player.playbackSpeed, SystemClock.elapsedRealtime() ).setExtras(
                                Bundle().apply {
                                    putString("mediaId", currentMediaId)
                                }
                        )
                        setPlaybackState2(stateBuilder.build())
                    } else {

                        // 4 and 6 publish BUFFERING, 7 and 8 publish PLAYING; 5 and values above 8
                        // leave the session state unchanged.
                        when (newState) {
                            4, 6 -> {

                                playbackState = PlaybackStateCompat.STATE_BUFFERING
                                currentMediaId = player.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                stateBuilder.setActions(
                                        computeActions(this@AudioService, timeline)
                                ).setState(playbackState, player.currentPositionMs, player.playbackSpeed, SystemClock.elapsedRealtime() ).setExtras(
                                        Bundle().apply {
                                            putString("mediaId", currentMediaId)
                                        }
                                )
                                setPlaybackState2(stateBuilder.build())
                            }
                            8, 7 -> {
                                playbackState = PlaybackStateCompat.STATE_PLAYING
                                currentMediaId = player.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                stateBuilder.setActions(
                                        computeActions(this@AudioService, timeline)
                                ).setState(playbackState, player.currentPositionMs, player.playbackSpeed, SystemClock.elapsedRealtime() ).setExtras(
                                        Bundle().apply {
                                            putString("mediaId", currentMediaId)
                                        }
                                )
                                setPlaybackState2(stateBuilder.build())

                            }
                        }
                    }
                }

            }

            override fun onBufferingStarted(player: AudioPlayer) {
            }

            override fun onPlayCompleted(player: AudioPlayer) {

            }

            override fun onBufferChanged(player: AudioPlayer, progressPct: Int) {
            }

            override fun onPositionUpdated(player: AudioPlayer, positionMs: Long) {


            }
        }

        timelineEventListener = object : AudioTimeline.AudioTimelineListener {
            override fun onMetadataChanged(
                a: AudioTimeline,
                metadataCompat: MediaMetadataCompat?,
                previous: MediaMetadataCompat?
            ) {
                // Updates the builder's actions without publishing; the replayed player state
                // below publishes when the player state is 5 or more.
                setMetadata2(metadataCompat)
                stateBuilder.setActions(
                    computeActions(this@AudioService, a)
                )

                // The timeline is cast to BaseAudioTimeline, so any other implementation would
                // throw here.
                val player = (a as BaseAudioTimeline).player
                if (null != player && player.state >= 5) {
                    // Feeds the player's current state back through the player listener so the
                    // published state and actions reflect the new item.
                    playEventListener.onStateChanged(player, player.state, player.state)
                }
            }

            // Uses a fresh builder rather than stateBuilder, so the error message is not carried
            // into later states; the position falls back to 0 when there is no player.
            override fun onError(a: AudioTimeline, reason: Int, msg: String?, e: Throwable?) {
                e?.printStackTrace()
                playbackState = PlaybackStateCompat.STATE_ERROR
                val baseTimeline = a as BaseAudioTimeline
                currentMediaId = baseTimeline.player?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

                val st = PlaybackStateCompat.Builder().setActions(
                        computeActions(this@AudioService, a)
                ).setState(playbackState, baseTimeline.player?.currentPositionMs ?: 0L, baseTimeline.speed, SystemClock.elapsedRealtime() ).setErrorMessage(reason, msg).setExtras(
                        Bundle().apply {
                            putString("mediaId", currentMediaId)
                        }
                ).build()
                // The log call is guarded so that a failure while building the message cannot stop
                // the error state from being published.
                try {
                    getLogger2().e("AudioService", "onErrorReceived, mediaId:$currentMediaId, code:$reason, message:$msg, throwable:${e?.let { stackTraceToString(it) }}")
                } catch (e: Throwable) {
                    getLogger2().warn("AudioService", "log for onErrorReceived error, throwable:${stackTraceToString(e)}")
                }
                setPlaybackState2(st)
            }

            override fun onTimelineReset(a: AudioTimeline) {
                // Republishes the last known state with the current position, but only for the
                // active timeline and only when the state is neither NONE nor ERROR.
                if (this@AudioService.timeline == a
                        && playbackState != PlaybackStateCompat.STATE_NONE
                        && playbackState != PlaybackStateCompat.STATE_ERROR) {
                    val st = PlaybackStateCompat.Builder().setActions(
                            computeActions(this@AudioService, a)
                    ).setState(playbackState, (a as BaseAudioTimeline).player?.currentPositionMs ?: 0L, a.speed, SystemClock.elapsedRealtime() ).setExtras(
                            Bundle().apply {
                                putString("mediaId", currentMediaId)
                            }
                    ).build()
                    setPlaybackState2(st)
                }
            }

            // Session extras are replaced with buildExtras output only when the event comes from
            // the active timeline.
            override fun onStart(a: AudioTimeline) {

                if (this@AudioService.timeline == a) {
                    mediaSession.setExtras(
                            buildExtras(a)
                    )
                }
            }

            // Unlike most handlers here, this does not check that the timeline is the active one;
            // timedOff is reset and the end signal is sent regardless.
            override fun onFinish(a: AudioTimeline) {
                timedOff = -1
                mediaSession.setExtras(
                    Bundle().apply {
                        putString("extra_action", "end_timeoff")
                    }
                )


            }

            // Publishes metadata and a refreshed state for the active timeline and points the
            // session activity at that timeline's content intent.
            override fun onPlayerMetadataChanged(a: AudioTimeline, player: AudioPlayer, metadataCompat: MediaMetadataCompat) {
                if (this@AudioService.timeline == a) {
                    setMetadata2(metadataCompat)
                    stateBuilder.setActions(
                            computeActions(this@AudioService, a)
                    ).setState(playbackState, player.currentPositionMs, player.playbackSpeed, SystemClock.elapsedRealtime() ).setExtras(
                            Bundle().apply {
                                putString("mediaId", currentMediaId)
                            }
                    )
                    setPlaybackState2(stateBuilder.build())

                    mediaSession.setSessionActivity(a.createContentIntent())
                }
            }

            // Forwards range information as session extras: the item id, the start position and
            // start time, and the per-segment position and time arrays.
            override fun onTimelineChanged(a: AudioTimeline, player: AudioPlayer?, pos: Long, startMs: Long, posInfo: LongArray, timeInfo: LongArray) {
                if (this@AudioService.timeline == a) {

                    mediaSession.setExtras(
                            Bundle().apply {
                                putString("extra_action", "range_change")
                                putString("mediaId", (a as BaseAudioTimeline).metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                                putLong("pos_start", pos)
                                putLong("time_start", startMs)
                                putLongArray("pos_seg", posInfo)
                                putLongArray("time_seg", timeInfo)
                            }
                    )
                }
            }

            // Only -1 is handled, mapping to STOPPED with a position of -1 when there is no
            // player; this handler does not compare against the active timeline.
            override fun onStateChanged(a: AudioTimeline, newState: Int) {

                if (newState == -1) {
                    playbackState = PlaybackStateCompat.STATE_STOPPED
                    val st = stateBuilder.setActions(
                            computeActions(this@AudioService, a)
                    ).setState(playbackState, (a as BaseAudioTimeline).player?.currentPositionMs
                            ?: -1L, a.speed,  SystemClock.elapsedRealtime()).setExtras(
                            Bundle().apply {
                                putString("mediaId", currentMediaId)
                            }
                    ).build()
                    setPlaybackState2(st)
                }
            }
        }

    }

    /**
     * Pending retries are cancelled first so neither can touch the session after it is released.
     */
    override fun onDestroy() {
        metadataJob?.cancel()
        metadataJob = null
        playStateJob?.cancel()
        playStateJob = null
        mediaSession.isActive = false
        mediaSession.release()
        super.onDestroy()
    }

    /**
     * Changes only the shared builder to NONE with play and seek actions; nothing is published
     * until a later setPlaybackState2 call builds from it.
     */
    fun resetPlaybackState() {
        stateBuilder.setActions(
            PlaybackStateCompat.ACTION_PLAY
                .or(PlaybackStateCompat.ACTION_SEEK_TO)
        ).setState(PlaybackStateCompat.STATE_NONE, 0, 0f, SystemClock.elapsedRealtime())


    }

    /**
     * Called after a custom action changes a stored setting; empty by default.
     */
    open fun notifyStateChanged() {
    }

    lateinit var mediaSession : MediaSessionCompat

    /**
     * "record_listen_time" reports progress on the main thread and answers 200 on success or 201
     * if reporting throws. "record_listen_progress" runs synchronously without a reply. The crash
     * command throws out of the session callback. Any other command is ignored.
     */
    open fun onHandleCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
        when(command) {
            "record_listen_time" -> {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    try {
                        timeline?.reportProgress()
                        cb?.send(200, null)
                    } catch (e: Throwable) {
                        cb?.send(201, null)
                    }
                }
            }
            "record_listen_progress" -> {
                timeline?.recordIfEnded()
            }
            "audio_service_perform_crash" -> {
                throw java.lang.RuntimeException("Crash 吧，音频进程")
            }
        }
    }

    inner class SessionCallback : MediaSessionCompat.Callback() {

        override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
            getLogger2().e("AudioService", "onCommand: $command; $extras")
            onHandleCommand(command, extras, cb)
        }

        /**
         * Resumes the existing timeline; without one, the subclass hook decides what to do.
         */
        override fun onPlay() {
           getLogger2().e("AudioService", "onPlay")
            val tm = timeline
            if (null != tm) {
                tm.resume()
            } else {
               onResumeWithoutTimeline()
            }
        }

        /**
         * Only playlist timelines support going back; other timeline types ignore the request.
         */
        override fun onSkipToPrevious() {
            getLogger2().e("AudioService", "onSkipToPrevious")
            timeline?.let {
                (it as? PlaylistAudioTimeline)?.toPrev()
            }
        }

        override fun onSkipToNext() {
            getLogger2().e("AudioService", "onSkipToNext")
            timeline?.formatTitle(true)
        }

        override fun onFastForward() {
            getLogger2().e("AudioService", "onFastForward")
            timeline?.fastForward()

        }

        override fun onRewind() {
            getLogger2().e("AudioService", "onRewind")
            timeline?.rewind()
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            this@AudioService.onPlayFromMediaId(mediaId, extras)
        }

        /**
         * Pause is routed through the timeline's audio-focus-loss path, tagged with the
         * media-session component.
         */
        override fun onPause() {
            getLogger2().e("AudioService", "onPause")

            timeline?.let {
                it.onAudioFocusLoss(PlaybackComponent.media_session)
            }
        }

        /**
         * Stops and releases the active timeline: the notification is unlinked, the listeners are
         * removed and the reference is cleared, so later player events are dropped.
         * resetPlaybackState only prepares the builder.
         */
        override fun onStop() {
            getLogger2().e("AudioService", "onStop");

            timeline?.stop()
            notificationManager.timeline = null

            timeline?.let {
                detachTimeline(it)
            }

            timeline = null

            resetPlaybackState()

        }

        /**
         * The return inside let exits onSeekTo when the timeline has no player.
         */
        override fun onSeekTo(pos: Long) {
            TimelineLog.log("onSeekTo: ", pos, getLogger2(), "AudioService")
            timeline?.let {
                val player = it.player ?: return

                player.seekTo(pos)
            }

        }

        /**
         * Each recognised action stores its new value and pushes it to the timeline only when it
         * differs from the stored one, and notifyStateChanged runs only in that case.
         */
        override fun onCustomAction(action: String?, extras: Bundle?) {
            var handled = false
            if ("com.wehear.audio.timedOff" == action) {
                // Bundle.getLong returns 0 for a missing key, so an extras bundle without the key
                // sets timedOff to 0; null extras give -1.
                val key = extras?.getLong("timedOff") ?: -1
                if (timedOff != key) {
                    timedOff = key
                    timeline?.setStartPosition(timedOff)
                    handled = true
                }
            } else if ("com.wehear.audio.speed" == action) {
                val playSpeed = extras?.getFloat("speed", 1f) ?: 1f
                if (speed != playSpeed) {
                    speed = playSpeed
                    timeline?.setSpeed(speed)
                    handled = true
                }
                // While playing, the state is republished with the player's current speed and
                // position even when the speed did not change.
                if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                    val tm = timeline
                    if (tm != null) {
                        // Returning here leaves onCustomAction entirely, so notifyStateChanged is
                        // not called even if the speed was changed.
                        val player = tm.player ?: return
                        stateBuilder
                                .setActions(computeActions(this@AudioService, timeline!!))
                                .setState(playbackState, player.currentPositionMs, player.playbackSpeed, SystemClock.elapsedRealtime())

                                .setExtras(
                            Bundle().apply {
                                putString("mediaId", currentMediaId)
                            }
                        )

                        setPlaybackState2(stateBuilder.build())
                    }
                }
            } else if ("com.wehear.audio.order" == action) {
                // A missing key reads as 0 through getInt, the same as null extras.
                val orderValue = extras?.getInt("order") ?: 0
                if (order != orderValue) {
                    order = orderValue
                    timeline?.setRepeatMode(order)
                    handled = true
                }
            } else if ("com.wehear.audio.wavefilter" == action) {
                // Missing values default to 0; the timeline is updated when either bound changes.
                val lowPass1 = extras?.getFloat("lowPass", 0f) ?: 0f
                val highPass2 = extras?.getFloat("highPass", 0f) ?: 0f
                if (highPass != highPass2 || lowPass != lowPass1) {
                    highPass = highPass2
                    lowPass = lowPass1
                    timeline?.setVolumeRange(Pair(lowPass1, highPass2))
                    handled = true
                }
            }
            if (handled) {
                notifyStateChanged()
            }
        }
    }

    inner class ServiceNotificationListener : NotificationCallback {


        /**
         * For an ongoing notification while not yet in the foreground, the service is first
         * started as a foreground service for its concrete class and then promoted with this
         * notification. Failures in either step are swallowed, and isForeground stays false if the
         * start fails.
         */
        override fun onNotificationPosted(id: Int, notification: Notification, ongoing: Boolean) {
            getLogger2().info("PlayerNotificationListener", "onNotificationPosted: $id $ongoing f=$isForeground");
            if (ongoing && !isForeground) {
                try {
                    ContextCompat.startForegroundService(applicationContext, Intent(applicationContext, this@AudioService.javaClass))

                    this@AudioService.isForeground = true
                } catch (e: Throwable) {
                    // 启动失败时仍继续尝试 startForeground
                }
                runCatching {
                    this@AudioService.startForeground(id, notification)
                }
            } else if (!ongoing && isForeground) {

            }

        }

        /**
         * Any cancellation leaves the foreground, removes the notification, clears the flag and
         * stops the service, whether or not the user dismissed it.
         */
        override fun onNotificationCancelled(id: Int, dismissedByUser: Boolean) {
            getLogger2().info("PlayerNotificationListener", "onNotificationCancelled: $id $dismissedByUser");
            this@AudioService.stopForeground(true)
            this@AudioService.isForeground = false
            this@AudioService.stopSelf()
        }

        /**
         * Cover loading is delegated to the subclass through createPlayerNotification.
         */
        override fun loadCover(
            mediaId: String?,
            title: String?,
            coverCallback: NotificationCallback.CoverCallback
        ): NotificationCallback.CoverRequest? {
            return createPlayerNotification(mediaId, title, coverCallback)
        }

    }

}
