/*
 * Extends the base audio timeline with reporting and control for the playing track. Player
 * callbacks (render, position segments, state changes, buffering start) throttle and trigger
 * recordPlayProgress, forward position updates to listeners, enforce a deadline kept in
 * startPositionMs, and choose what plays next through PlaylistAudioTimeline casts. Focus events
 * update focusState and pause, resume or duck the player, and pausedByFocusLoss links a focus
 * pause to the later restart. Notification actions arrive through setMediaId and are logged with a
 * numeric action code. Coroutines run in a main-thread scope whose SupervisorJob and error logger
 * keep one failing coroutine from stopping the rest.
 */
package com.tencent.wehear.module.audio

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import app.audio2.AudioFocusAction
import app.audio2.AudioFocusHelper
import app.selvevia.SelveVia
import com.tencent.wehear.core.report.LogCollect
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.central.AppLoggers
import app.getLogger2
import app.activity.LogTagOwner
import app.article.PageType
import app.audio.playback.PlaybackComponent
import audio.player.AudioPlayer
import audio.player.BaseAudioPlayer
import app.session.SessionTracker
import app.media.timeline.BaseAudioTimeline
import app.audio.PlayerTracingReportMsg
import app.audio.PlayerTracingReporter
import app.audio.reportPlayTrace

/**
 * 耳朵业务的 Timeline：上报播放事件与进度，处理音频焦点和通知栏操作
 */
abstract class WeHearAudioTimeLine(
    context: Context,
    val playbackConfig: SelveVia,
    audioFocusHelper: AudioFocusHelper
) : BaseAudioTimeline(context, audioFocusHelper), LogTagOwner {

    // Java-style accessors kept for the calls below.
    protected fun AudioPlayer.getMetadata() = metadata!!
    /**
     * States are compared as raw integers below; for example, 5, 6 and 8 are passed to
     * SessionTracker as preparing, buffering and ready.
     */
    protected fun AudioPlayer.getState() = state
    private fun AudioPlayer.getCurrentPositionMs() = currentPositionMs
    private fun AudioPlayer.getBufferedPositionMs() = bufferedPositionMs
    private fun AudioPlayer.getDuration() = duration
    internal fun getTAG() = TAG
    /**
     * The setter compiles to the JVM name updateStartPosition, and the property reads and writes
     * startPositionMs. A positive value is compared with SystemClock.elapsedRealtime() as a
     * deadline and -1 marks it cleared. -2 makes the next onBufferingStarted finish playback and
     * blocks the near-end seek in onRenderEvent.
     */
    @set:JvmName("updateStartPosition")
    private var startPosition by this::startPositionMs

    /**
     * Set when state 8 arrives for a new track id, and cleared by a later state 3, 0 or -1; while
     * it is set, state changes for the same track trigger recordPlayProgress.
     */
    protected var pendingTrackChange = false
    /**
     * Track id that set pendingTrackChange; a state 8 for a different id starts a new pending
     * change.
     */
    private var lastTrackId: String? = null
    /**
     * Set only when a focus PAUSE pauses a player in state 4 or above; a RESUME then restarts it,
     * and any new state other than 3 clears it.
     */
    var pausedByFocusLoss = false
    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its siblings or the scope.
     */
    protected val job = SupervisorJob()
    private val exceptionHandler = CoroutineErrorLogger(this)
    /**
     * Coroutines launched here run on the main thread, and their uncaught exceptions go to
     * exceptionHandler.
     */
    internal val scope = CoroutineScope(Dispatchers.Main + job + exceptionHandler)

    /**
     * 记录播放进度
     */
    abstract fun recordPlayProgress(player: AudioPlayer)

    override fun onPlaybackInfo(
        player: AudioPlayer,
        requestMs: Long,
        stageType: Int,
        finalUrl: String,
        costMs: Long,
        errorCode: Int,
        errorMsg: String?
    ) {
        super.onPlaybackInfo(player, requestMs, stageType, finalUrl, costMs, errorCode, errorMsg)

        // Stage 1 is skipped only after the base class has handled it; every other stage is
        // reported.
        if (stageType == 1) {
            return
        }

        // The media id comes from the player's metadata and the album id from the timeline's
        // metadata; a missing one becomes an empty string, e.g. "trackId=t1&albumId=". The cast
        // throws if the player is not a BaseAudioPlayer.
        val trackId = (player as BaseAudioPlayer).metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""
        val albumId = metadata?.getString("albumId") ?: ""
        val traceId = "trackId=$trackId&albumId=$albumId"

        val msg = PlayerTracingReportMsg(
            requestMs,
            traceId,
            albumId,
            trackId,
            finalUrl,
            stageType,
            costMs,
            errorCode,
            errorMsg ?: ""
        )
        PlayerTracingReporter(msg)
    }

    override fun onRenderEvent(player: AudioPlayer, type: Int, positionUs: Long) {

        // Unless isRepeating() allows play without focus, every render while focusState is not
        // AUDIOFOCUS_GAIN retries the focus request; a focus PAUSE sets focusState to 0, so
        // rendering after it requests focus again.
        if (!playbackConfig.isRepeating() && focusState.value != AudioManager.AUDIOFOCUS_GAIN) {
            AppLoggers.getDebugLogger().i(getTAG(), "onRendered() --> requestFocus called")
            requestAudioFocus()
        }

        // Throttles recordPlayProgress through lastReportTime, shared with onPositionSegments. The
        // first call only starts the clock; after that a record happens once more than 15000 ms
        // (isAvailable) or 120000 ms have passed. Example: last 10000, now 26000, available: 16000
        // > 15000, so it records and the clock moves to 26000.
        if (lastReportTime == -1L) {
            lastReportTime = SystemClock.elapsedRealtime()
        } else {
            val current = SystemClock.elapsedRealtime()
            val delta = if (playbackConfig.isAvailable()) 15000 else 2 * 60000
            if (current - lastReportTime > delta) {
                lastReportTime = current
                recordPlayProgress(player)
            }
        }
        // A positive startPosition that elapsedRealtime has passed ends playback once: it is reset
        // to -1 first so later callbacks skip this branch, then finish is notified and a focus
        // loss from the timer source is applied.
        if (startPosition > 0 && SystemClock.elapsedRealtime() > startPosition) {
            startPosition = -1
            notifyFinish()
            onAudioFocusLoss(PlaybackComponent.timer)
        } else {
            // Buffered ms are converted to µs to compare with positionUs. When playback is past
            // the buffered point, the playlist has a next item, -2 is not set and no seek has
            // happened yet, the player seeks to its duration minus 5. loaded stops repeats until
            // onBufferingStarted clears it.
            val bufferedUs = player.getBufferedPositionMs() * 1000L
            if (bufferedUs >= 1 && bufferedUs < positionUs) {
                if ((this as? PlaylistAudioTimeline)?.hasNext(false) == true && startPosition != -2L && !loaded) {
                    val position = player.getDuration() - 5
                    loaded = true
                    this.player?.seekTo(position.toLong())
                }
            }
        }
    }

    /**
     * -1 means the progress clock has not started yet.
     */
    private var lastReportTime = -1L

    override fun onPositionSegments(
        player: AudioPlayer,
        position: Long,
        bufferedPosition: Long,
        offsets: LongArray,
        durations: LongArray
    ) {
        // Same throttle as onRenderEvent, on the same lastReportTime.
        if (lastReportTime == -1L) {
            lastReportTime = SystemClock.elapsedRealtime()
        } else {
            val current = SystemClock.elapsedRealtime()
            val delta = if (playbackConfig.isAvailable()) 15000 else 2 * 60000
            if (current - lastReportTime > delta) {
                lastReportTime = current
                recordPlayProgress(player)
            }
        }
        // Only the timeline's current player is forwarded, so callbacks from a replaced player
        // reach no listener; the loop holds the listeners monitor.
        if (this.player == player) {
            synchronized(listeners) {
                for (listener in listeners) {
                    listener.onTimelineChanged(
                        this,
                        player,
                        position,
                        bufferedPosition,
                        offsets,
                        durations
                    )
                }
            }
        }
        // Deadline check as in onRenderEvent, without the near-end seek.
        if (startPosition > 0 && SystemClock.elapsedRealtime() > startPosition) {
            startPosition = -1
            notifyFinish()
            onAudioFocusLoss(PlaybackComponent.timer)
        }
    }

    override fun onStateChanged(player: AudioPlayer, newState: Int, oldState: Int) {

        // getMetadata() and the media id read both use !!, so a player without metadata or a media
        // id throws here.
        when (newState) {
            5 -> {
                val trackId = player.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!
                SessionTracker.notifyPreparing(trackId)
            }
            6 -> {
                val trackId = player.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!
                SessionTracker.notifyBuffering(trackId)
            }
            8 -> {
                val trackId = player.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!
                SessionTracker.notifyReady(trackId)
            }
        }

        if (newState != 3 && pausedByFocusLoss) {
            pausedByFocusLoss = false
        }

        AppLoggers.getDebugLogger().i(
            getTAG(),
            "timeline:${this.hashCode()}, onPlayerStateChanged: trackId = ${player.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}; newState = $newState; oldState = $oldState"
        )

        // This parses as (pendingTrackChange && same track) || newState != 8. The else branch
        // therefore runs only for state 8 when no change is pending or the track id differs: it
        // remembers the id, marks the change pending and records. Example: state 8 for track A
        // sets pending; a later state 6 for A records and keeps it; state 3 records and clears it.
        if (pendingTrackChange && lastTrackId == player.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) || newState != 8) {
            if (pendingTrackChange && newState == 3) {
                pendingTrackChange = false
                recordPlayProgress(player)
            } else if (pendingTrackChange && newState == 0) {
                pendingTrackChange = false
                recordPlayProgress(player)
            } else if (pendingTrackChange && newState == -1) {
                pendingTrackChange = false
                recordPlayProgress(player)
            } else if (pendingTrackChange && newState == 6) {
                recordPlayProgress(player)
            } else {
                AppLoggers.getDebugLogger().d(
                    getTAG(),
                    "timeline:${this.hashCode()}, onPlayerStateChanged: trackId = ${player.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}; do nothing..."
                )
            }
        } else {
            lastTrackId = player.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            pendingTrackChange = true
            recordPlayProgress(player)
        }
    }

    /**
     * Records only when the current player's state is 8; with no player or any other state it does
     * nothing.
     */
    override fun recordIfEnded() {
        val player = this.player ?: return
        when (player.getState()) {
            8 -> {
                recordPlayProgress(player)
            }
        }
    }

    /**
     * Treated as the end of a track: progress is recorded and loaded is reset before the next step
     * is chosen. -2 is cleared to -1 and finishes; repeatMode 2 attaches the same player again;
     * otherwise toNext(false) advances, and playback finishes when hasNext is false or toNext
     * returns null. The casts throw if this is not a PlaylistAudioTimeline.
     */
    override fun onBufferingStarted(player: AudioPlayer) {
        recordPlayProgress(player)
        // play end track
        loaded = false
        if (startPosition == -2L) {
            startPosition = -1L
            notifyFinish()
            getLogger2().e("BaseAudioTimeline", "onPlayEnd timeoff")
        } else if (repeatMode == 2) {
            onPlayerAttached(player)
        } else if (!(this as PlaylistAudioTimeline).hasNext(false)) {
            getLogger2().e("BaseAudioTimeline", "onPlayEnd hasNext == false")
            finishPlay(player)
        } else {
            val dataList = (this as PlaylistAudioTimeline).toNext(false)
            getLogger2().e("BaseAudioTimeline", "onPlayEnd to next: $dataList")
            if (dataList == null) {
                finishPlay(player)
            }
        }
    }

    public override fun resume() {
        // isRepeating() allows resuming without focus; otherwise focus is requested and must
        // return AUDIOFOCUS_GAIN.
        val isAllowPlayWithNoFocus = playbackConfig.isRepeating()
        AppLoggers.getDebugLogger().i(
            getTAG(),
            "timeline:" + this.hashCode() + ", resume called, isAllowPlayWithNoFocus=" + isAllowPlayWithNoFocus + ", focusState=" + focusState.value
        )

        if (isAllowPlayWithNoFocus || (!isAllowPlayWithNoFocus && requestAudioFocus() == AudioManager.AUDIOFOCUS_GAIN)) {
            player?.let {
                // A state 0 player at or past its duration moves on with toNext(true); a state 3
                // player starts a session for its track and resumes; other states do nothing.
                if (it.getState() == 0 && it.getCurrentPositionMs() >= it.getDuration()) {
                    (this as PlaylistAudioTimeline).toNext(true)
                } else if (it.getState() == 3) {
                    val trackId = it.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!
                    SessionTracker.startSession(trackId)
                    it.resume()
                }
            }
        }
    }

    override fun setMediaId(action: String) {
        AppLoggers.getDebugLogger().i(getTAG(), "timeline:${this.hashCode()}, onNotificationActionInvoked: $action")

        val pagetype = PageType.widget

        // Each action runs its operation, then logs an action code (play 2, pause 8, fast forward
        // 10, rewind 11, next 4, prev 3, dismiss 12) with the widget page type. Metadata is read
        // after the operation, so next and prev log the id returned by toNext/toPrev with the
        // album from the metadata current at that point. Pause goes through onAudioFocusLoss with
        // the notification source. Unknown actions are only logged.
        when (action) {
            "com.tencent.wehear.audio.play" -> {
                resume()
                LogCollect.logPlayerAction(2, pagetype, "trackId="+metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)+"&albumId="+metadata?.getString("albumId"),"")
            }
            "com.tencent.wehear.audio.pause" -> {
                onAudioFocusLoss(PlaybackComponent.notification)
                LogCollect.logPlayerAction(8, pagetype, "trackId="+metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)+"&albumId="+metadata?.getString("albumId"),"")
            }
            "com.tencent.wehear.audio.ffwd" -> {
                player?.seekForward(fastForwardMs)
                LogCollect.logPlayerAction(10, pagetype, "trackId="+metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)+"&albumId="+metadata?.getString("albumId"),"")
            }

            "com.tencent.wehear.audio.rewind" -> {
                player?.seekBackward(rewindMs)
                LogCollect.logPlayerAction(11, pagetype, "trackId="+metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)+"&albumId="+metadata?.getString("albumId"),"")
            }

            "com.tencent.wehear.audio.next" -> {
                val trackId = (this as PlaylistAudioTimeline).toNext(true)
                LogCollect.logPlayerAction(4, pagetype, "trackId=$trackId&albumId="+metadata?.getString("albumId"),"")
            }

            "com.tencent.wehear.audio.prev" -> {
                val trackId = (this as PlaylistAudioTimeline).toPrev()
                LogCollect.logPlayerAction(3, pagetype, "trackId=$trackId&albumId="+metadata?.getString("albumId"),"")
            }

            "com.tencent.wehear.audio.dismiss" -> {
                stop()
                LogCollect.logPlayerAction(12, pagetype, "trackId="+metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)+"&albumId="+metadata?.getString("albumId"),"")
            }
        }
    }

    override suspend fun reportProgress() {
        // With no player, nothing is reported.
        val player = this.player ?: return

        // This value from the player goes to reportPlayTrace as a separate argument from the
        // percentage, which uses the metadata duration.
        val duration = player.takeIncrementalTimeMs()
        val metadata = player.getMetadata()

        val pos: Long = player.getCurrentPositionMs()
        val dur = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        // A metadata duration of zero or less gives a progress of 0. For example, pos
        // 30000 and dur 120000 give 25. The result is clamped to 0..100.
        var progress = if (dur > 0) (pos * 100 / dur).toInt() else 0
        progress = if (100 > progress) progress else 100
        if (progress <= 0) {
            progress = 0
        }
        reportPlayTrace(this, metadata, duration, player, progress)
    }

    /**
     * Installed under the CoroutineExceptionHandler key, so uncaught exceptions of coroutines
     * launched in scope are logged with the timeline's TAG.
     */
    class CoroutineErrorLogger(val line: WeHearAudioTimeLine) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AppLoggers.getDefaultLogger().e(line.getTAG(), "协程运行出错", exception)
        }
    }


    /**
     * 响应音频焦点变化：更新焦点状态，并据此恢复、暂停或降低播放音量
     */
    private suspend fun handleFocusChange(event: AudioFocusAction) {
        // Only RESUME and PAUSE change focusState, to 1 (the value of AUDIOFOCUS_GAIN) and to 0;
        // other events keep it.
        val isRepeatCommand = event == AudioFocusAction.RESUME
        val isPauseCommand = event == AudioFocusAction.PAUSE
        val preState = focusState.value

        if (isPauseCommand) {
            focusState.value = 0
        } else if (isRepeatCommand) {
            focusState.value = 1
        }

        getLogger2().e("BaseAudioTimeline", "onFocusChange, preState=$preState, currentState=${focusState.value}")
        val isAllowPlayWithNoFocus = playbackConfig.isRepeating()

        AppLoggers.getDebugLogger().i(
            getTAG(),
            "timeline:${this.hashCode()}, onFocusChange: event = ${event.name}, isAllowPlayWithNoFocus=$isAllowPlayWithNoFocus"
        )

        // RESUME runs on Main.immediate, which executes at once when already on the main thread.
        // Volume returns to full, and a player paused by focus loss restarts if its state is 3 or
        // lower.
        if (isRepeatCommand) {
            scope.launch(Dispatchers.Main.immediate) {
                player?.let {
                    it.setVolume(1.0f, 1.0f)
                    // 因焦点丢失而暂停的，重新获得焦点后恢复播放
                    if (it.getState() <= 3 && pausedByFocusLoss) {
                        it.start()
                    }
                }
            }
        } else if (!isAllowPlayWithNoFocus && isPauseCommand) {
            player?.let {
                if (it.getState() >= 4) {
                    pausedByFocusLoss = true
                    player?.pause()
                }
            }
        } else if (event == AudioFocusAction.DUCKING) {
            player?.setVolume(0.5f, 0.5f)
        }
    }

    override suspend fun onAudioFocusEvent(event: AudioFocusAction) {
        handleFocusChange(event)
    }
}
