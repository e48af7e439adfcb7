/*
 * Wraps a StorageHolder engine as a BaseAudioPlayer that plays one AudioTrackRequest and tracks
 * its progress through integer states set with applyState or postState. start() picks a path by
 * the current state. startPlayback() creates or resets the engine, binds the six StateHolder
 * listeners and sets state 4. It then calls prepareDataSource() directly, or launches
 * AudioInfoLoader on the IO dispatcher when useBackLine is set or no source exists.
 * prepareDataSource() decides whether caching is enabled, applies any pending seek and calls
 * prepareAsync(); any failure goes to onError2(), which releases the engine and runs
 * RetryCoroutine at most three times before it reports a final error. Every coroutine runs in one
 * scope, and release() cancels it.
 */
package audio.player

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import app.actions.DisplayTarget
import app.flags2.BoolHolder
import app.getLogger2
import app.storage.StorageHolder
import app.util2.CommonUtils
import audio.playback.AudioService2
import audio.playback.AudioTrackRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AudioPlayer2 constructor(
	compat: MediaMetadataCompat,
	mContext: Context,
	val cacheChecker: AudioService2
) : BaseAudioPlayer(compat) {

    var context: Context
    /**
     * Only its player is used here; initPlayer() replaces it, and onError2() and release() set it
     * to null, so the next start() or startPlayback() builds a fresh one.
     */
    var engine: StorageHolder? = null // 核心播放器实例
    /**
     * Volatile, so a write made on one thread is seen by reads on another; the methods below
     * re-read it on each access rather than keeping a local copy.
     */
    @Volatile
    var source: AudioTrackRequest? = null // 当前音轨信息

    // 状态与标志
    var cacheErrorReceived = false // 是否收到缓存错误（用于决定是否回退/重试）
    /**
     * Counts errors seen by onError2(), which gives up once it reaches 3; it is also passed to
     * cacheChecker.isDownloaded() and incremented by seekTo() on a cache-error rebuild.
     */
    var retryCount = 0

    // 协程任务容器
    var errorRetryJob: Job? = null
    /**
     * Holds the RetryCoroutine job launched by onError2(); any previous job is cancelled first, so
     * only one retry runs at a time.
     */
    var playTimeJob: Job? = null
    @JvmField var prepareJob: Job? = null

    // 事件监听（绑定到内核播放器）
    val onPreparedListener = StateHolder(this)
    val onErrorListener    = StateHolder(this)
    val onCompleteListener = StateHolder(this)
    val onBufferingListener= StateHolder(this)
    val onSeekListener     = StateHolder(this)
    val onInfoListener     = StateHolder(this)

    /**
     * Wall-clock start of a prepare; the elapsed time reported in onPlaybackInfo is measured from
     * it.
     */
    var prepareStartTime = 0L

    // 播放位置与统计
    @JvmField var position = 0L
    var cachedDuration = 0L // 缓存的时长（避免多次取）
    /**
     * Used only by start() in state 6, where a restart is skipped unless more than 3000 ms have
     * passed since this value.
     */
    @JvmField var lastStartTime = 0L // 上次启动时间（用于节流）
    /**
     * Set by seekTo() and by initPlayer(keepPosition = true); prepareDataSource() applies it to
     * the new source and resets it to -1.
     */
    @JvmField var seekPosition = -1L // 待跳转位置（>=0 表示有待跳转）
    /**
     * Monotonic time of the last prepare, passed unchanged to every onPlaybackInfo report.
     */
    var startRealtime = 0L

    /**
     * Set as the engine's displayTarget in bindListeners().
     */
    val equalizer: DisplayTarget = DisplayTarget.DEFAULT
    /**
     * One holder reused for every prepare: prepareDataSource() rewrites its enabled flag and
     * assigns it as the engine's mediaSource.
     */
    val dataSourceState = BoolHolder(false)

    // 协程作用域，用于在本类内启动协程
    @JvmField val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main
    )

    init {
        context = mContext
        // Starts in state -2, the released state that start() treats as needing a full
        // startPlayback().
        applyState(-2)
    }

    var retryDelay = 1000L

    /** 更新内部 position 并返回 */
    fun updatePosition(): Long {
        // If no engine exists, the last known position is kept instead of being reset.
        position = engine?.player?.getCurrentPosition() ?: position
        return position
    }

    /**
     * 初始化内核播放器
     * keepPosition=true 时把当前位置记为待跳转位置
     */
    fun initPlayer(keepPosition: Boolean) {
        // The old player is released before the holder is replaced, so two engines never stay
        // alive at once.
        engine?.player?.release()
        engine = StorageHolder(context)
        getLogger2().debug(
            TAG,
            "initPlayer mSeekPosition:$seekPosition"
        )
        if (keepPosition) {
            // Captures the last polled position so the next prepareDataSource() seeks back to it
            // on the new engine.
            seekPosition = position
            getLogger2().debug(
                TAG,
                "${hashCode()} initPlayer " + "mSeekPosition:" + seekPosition
            )
        }
    }

    /** 当前是否处于可操作状态（引擎存在且状态不是 -1/-2/4/0/2） */
    val isPreparedState: Boolean
        get() = engine != null && state != -1 && state != -2 && state != 4 && state != 0 && state != 2

    /**
     * 准备数据源：计算缓存可用性、设置 DataSource、处理待跳转位置并 prepare
     */
    fun prepareDataSource(useBackLine: Boolean, skipVolume: Boolean) {
        // Both timestamps are taken before any work, so the reported prepare time includes setting
        // the data source and applying the seek.
        prepareStartTime = System.currentTimeMillis()
        startRealtime = SystemClock.elapsedRealtime()
        getLogger2().debug(TAG,  "prepareDataSource mSeekPosition:" + seekPosition)
        val e = engine
        if (e != null) {
            val startOffset = source?.startOffset ?: 0.0f
            e.player.setStartOffset(startOffset)
        }
        try {
            // Caching stays off unless the id is non-blank, the cache checker reports it
            // downloaded and skipVolume is false. HLS playlists (ids containing ".m3u8") are also
            // excluded: for example "a/list.m3u8" gives false even when downloaded. A null source
            // throws here and is caught below.
            val enable = if (!source!!.sourceId.isNullOrBlank()
                && cacheChecker.isDownloaded(retryCount, useBackLine, source!!.sourceId ?: "")
                && !skipVolume
            ) {
                !(source!!.sourceId?.contains(".m3u8")!!)
            } else {
                false
            }
            dataSourceState.enabled = enable
            engine!!.player.mediaSource = dataSourceState
            source?.let { track ->
                engine!!.player.setDataSourceWithHeaders(
                    context,
                    Uri.parse(track.sourceId),
                    3,
                    track.albumId,
                    track.trackId,
                    track.segmentIndex,
                    null
                )
            }
            getLogger2().debug(TAG,  "mOnPreparedListener" + " mSeekPosition:" + seekPosition)
            // A pending seek of 0 still moves the engine and position, but only a positive one
            // also sets the seek-at-start option.
            if (seekPosition >= 0) {
                engine!!.player.seekTo(seekPosition)
                position = seekPosition
            }
            if (seekPosition > 0) {
                engine!!.player.setOption("seek-at-start", seekPosition.toString())
            }
            // Cleared before prepareAsync(), so currentPositionMs falls back to position from here
            // on.
            seekPosition = -1
            // 上报播放信息
            forEachListener {
                it.onPlaybackInfo(
                    this,
                    startRealtime,
                    1,
                    source?.sourceId ?: "null",
                    System.currentTimeMillis() - prepareStartTime,
                    0,
                    "suc"
                )
            }

            // The end offset is set after prepareAsync(), while the start offset was set before
            // the data source.
            engine!!.player.prepareAsync()
            engine?.player?.setEndOffset(source?.endOffset ?: 0.0f)
        } catch (t: Throwable) {
            // Any throwable, including a missing source or engine, is turned into error -1002 and
            // handed to the retry logic.
            getLogger2().error(
                TAG,
                "prepareDataSource failed,",
                t
            )
            val msg = t.message ?: ""
            onError2(-1002, msg)
        }
    }

    /** 把自身的监听器绑到底层引擎 */
    fun bindListeners() {
        engine?.let { mp ->
            mp.player.onPreparedListener = this.onPreparedListener
            mp.player.onErrorListener = this.onErrorListener
            mp.player.onCompletionListener = this.onCompleteListener
            mp.player.onSeekListener = this.onSeekListener
            mp.player.onBufferingListener = this.onBufferingListener
            mp.player.displayTarget = equalizer
            mp.player.onInfoListener = this.onInfoListener
        }
    }

    /**
     * 真正开始播放流程
     * @param keepPosition 新建内核时是否把当前位置记为待跳转位置
     * @param useBackLine 为 true 时重新获取音频信息
     * @param skipVolume 为 true 时不启用缓存，并以 0 作为质量参数
     */
    fun startPlayback(keepPosition: Boolean = false, useBackLine: Boolean = false, skipVolume: Boolean = false): Boolean {
        if (engine == null) {
            // keepPosition only matters on this branch; an existing engine is just reset, and the
            // pending seek is left as it is.
            initPlayer(keepPosition)
        } else {
            engine!!.player.reset() // 重置内核以加载新源
        }

        bindListeners()

        // State 4 is excluded by isPreparedState, so pause(), resume() and start() leave the
        // engine alone until preparation moves the state on.
        applyState(4)

        cacheErrorReceived = false

        // Direct prepare happens only with a known source and no back-line request; every other
        // case reloads the audio info asynchronously.
        if (!useBackLine && source != null) {
            prepareDataSource(useBackLine, skipVolume)
        } else {
            val volume = if (skipVolume) {
                0
            } else {
                // Unless skipVolume is set, the quality value is derived from the low end of
                // volumeRange.
                CommonUtils.resolveDefaultInt(null, volumeRange.first.toFloat())
            }
            // 获取最新的音频信息
            getLogger2().info(
                TAG,
                "getAudioInfo isStartPlay:true useBackLine:$useBackLine"
            )
            scope.launch(Dispatchers.IO) {
                AudioInfoLoader(this@AudioPlayer2, useBackLine, volume, true).load()
            }
        }


        // Always returns true; failures surface later through onError2().
        return true
    }

    /** 音频内容区间的结束位置；没有时返回 -1 */
    override val bufferedPositionMs: Long
        get() = source?.msRange?.let { it.endMs } ?: -1L

    /** 播放总时长（毫秒；未知时尝试内核取并缓存） */
    override val duration: Long
        get() {
            getLogger2().info(TAG, "WHPlayer ${hashCode()} duration()")
            // Only positive durations are cached, so a 0 from a not-yet-prepared engine is
            // returned without being stored and is queried again next time.
            if (cachedDuration > 0) return cachedDuration
            val d = engine?.player?.getDuration() ?: 0L
            if (d > 0) cachedDuration = d
            return d
        }

    /** 当前播放进度（毫秒）；若有待跳转位置优先显示 */
    override val currentPositionMs: Long
        get() = if (seekPosition >= 0) seekPosition else position

    /** 快进 */
    override fun seekForward(duration: Long) {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} fastForward(duration:$duration)")
        // Example: at 10_000 ms with no pending seek, seekForward(15_000) requests 25_000. No
        // upper clamp is applied.
        seekTo(currentPositionMs + duration)
        // States up to 3 are not playing, so start() is called to resume or rebuild playback after
        // the seek.
        if (state <= 3) start()
    }

    /** 在外部已有 prepared 数据的前提下开始播放 */
    private fun startInPlaybackState() {
        getLogger2().info(TAG, "${hashCode()} startInPlaybackState")
        if (engine != null) {
            engine!!.player.start()
        } else {
            getLogger2().info(TAG, "mMediaPlayer is null")
        }
        // The state is set to 8 even when no engine exists.
        applyState(8)
    }

    /** 暂停 */
    override fun pause() {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} pause()")
        // State 3 is applied even when the engine is already paused; in a non-prepared state
        // nothing changes.
        if (isPreparedState && engine!!.player.isPlaying()) {
            engine!!.player.pause()
            applyState(3)
        } else if (isPreparedState)  {
            applyState(3)
        }
    }

    /** 准备播放 */
    override fun prepare() {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} prepare()")
        // Only marks state 6; start() in that state rebuilds playback, throttled to once per 3000
        // ms.
        applyState(6)
    }

    /** 释放播放器所有资源并关闭协程作用域 */
    override fun release() {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} release()")
        // stop() runs first, so the engine is stopped before the scope is cancelled and the engine
        // is released.
        stop()
        scope.cancel(null)
        // A player already in state -2 is left untouched, which makes repeated calls harmless.
        if (state != -2) {
            if (engine != null) {
                engine!!.player.release()
                engine = null
            }
            applyState(-2)
        }
    }

    /** 从暂停到继续播放 */
    override fun resume() {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} resume()")
        if (isPreparedState) {
            // Only a paused engine is restarted; calling resume() while it is playing does
            // nothing.
            if (!engine!!.player.isPlaying()) {
                engine!!.player.start()
                applyState(8)
                // 恢复时重新应用当前滤波参数
                onVolumeRangeChanged(
                    volumeRange.first.toFloat(),
                    volumeRange.second.toFloat()
                )
            }
        }
    }

    /** 跳转到指定时间（毫秒） */
    override fun seekTo(timeMs: Long) {
        seekPosition = timeMs
        getLogger2().info(
            TAG,
            "WHPlayer ${hashCode()} seekTo seekTime:$timeMs state = ${state}; isCacheErrorReceived=$cacheErrorReceived"
        )

        // After a cache error the current engine is not seeked; playback is rebuilt and the new
        // prepare applies seekPosition.
        if (cacheErrorReceived) {
            retryCount++
            startPlayback(true)
            return
        }

        engine?.player?.seekTo(timeMs)
    }

    fun onError2(errCode: Int, msg: String) {
        getLogger2().info(
            TAG,
            "WHPlayer ${this.hashCode()} onError(errCode:$errCode, msg: $msg), retryCount = $retryCount"
        )
        // Example trace: errors arriving with retryCount 0, 1 and 2 each schedule a retry and
        // report buffer counts 1, 2 and 3, with retryNow true only on the third. The fourth error,
        // or any error while the cache checker is not ready, ends playback.
        if (retryCount >= 3 || !cacheChecker.isReady()) {
            postState(-1)
            stop()
            forEachListener { it.onError(this, errCode, msg, null) }
            forEachListener {
                it.onPlaybackInfo(this, startRealtime, 0, source?.sourceId ?: "null", System.currentTimeMillis() - prepareStartTime, errCode, msg)
            }
        } else {
            val retryNow = retryCount == 2

            postState(6)
            // The engine is dropped, so the retry path builds a new one through initPlayer().
            engine?.player?.release()
            engine = null
            errorRetryJob?.cancel(null)
            playTimeJob?.cancel(null)
            playTimeJob = scope.launch {
                RetryCoroutine(this@AudioPlayer2, retryNow).run(this)
            }

            forEachListener { it.onBufferChanged(this, retryCount + 1) }
        }

        // Incremented in both branches, after the listeners have been told the next attempt
        // number.
        retryCount += 1
    }

    /** 立即应用音量 */
    override fun setVolume(left: Float, right: Float) {
        if (engine != null) {
            getLogger2().info(TAG, "setVolume called, left=" + left + ", right=" + right)
            // Applied only to a live engine; the value is not stored, so a later new engine does
            // not get it.
            engine!!.player.setStereoVolume(left, right)
        }
    }

    /** 播放时间受限：暂停并通知监听者 */
    override fun handleEndOfLoop() {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} playTimeLimited()")
        pause()
        forEachListener { it.onPlayCompleted(this) }
    }

    /** 播放时长受限：暂停并通知监听者 */
    override fun handleEndOfStream() {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} playDurationLimited()")
        pause()
        // Ends by pausing and reporting through onPrepared rather than onPlayCompleted.
        forEachListener { it.onPrepared(this) }
    }

    /** The engine played to the end: listeners hear it as a completed play. */
    fun onCompletion() {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} onCompletion()")
        forEachListener { it.onPlayCompleted(this) }
    }

    /** 向后跳转 */
    override fun seekBackward(duration: Long) {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} rewind(duration:" + duration)
        // Clamped at zero: rewinding 10_000 ms from 4_000 ms seeks to 0.
        seekTo((currentPositionMs - duration).coerceAtLeast(0L))
        if (state <= 3) start()
    }

    /** 开始（若未初始化先初始化；若在可播放态直接播放） */
    override fun start() {
        if (engine == null) {
            // A missing engine is created without a pending seek and bound, so the branches below
            // always find one.
            initPlayer(false)
            bindListeners()
        }
        getLogger2().info(TAG, "WHPlayer ${hashCode()} start()")

        when (state) {
            -2, 0 -> startPlayback()
            2 -> startPlayback(true)

            6 -> {
                val now = SystemClock.elapsedRealtime()
                // Example: a last start at 10_000 and now at 12_500 gives 2_500, so the restart is
                // skipped; at 13_001 it goes ahead.
                if (now - lastStartTime > 3000) {
                    lastStartTime = now
                    startPlayback(true)
                }
            }

            else -> if (isPreparedState) startInPlaybackState()
        }
    }

    /** 停止（状态大于 0 时回到 0 并停止内核） */
    override fun stop() {
        getLogger2().info(TAG, "WHPlayer ${hashCode()} stop()")
        // Stopped, released and error states (0 and below) are skipped, so the engine is never
        // stopped twice.
        if (state <= 0) return
        applyState(0)
        engine?.player?.stop()
    }

    /**
     * 设置播放速度
     */
    override fun applySpeed(speed: Float) {
        getLogger2().info(
            TAG,
            "WHPlayer ${hashCode()} onSetSpeed:$speed"
        )
        // Passed only to a live engine; the speed is not stored for a later engine.
        engine?.player?.setSpeed(speed)
    }

    /**
     * 调整播放速度
     */
    override fun adjustSpeed(speed: Float): Float = speed

    /** 设置低通/高通滤波，并在需要时切换码率 */
    public override fun onVolumeRangeChanged(lowPass: Float, highPass: Float) {
        getLogger2().info(TAG, "setWavefilter lowpass = $lowPass, highpass = $highPass, curQua=" + source?.segmentIndex)

        getLogger2().debug(TAG, "${this.hashCode()} setLowpass")
        // The filters are applied in any state where an engine exists; only the rate switch below
        // needs state 8.
        engine?.player?.setLowpass(lowPass)
        getLogger2().debug(TAG, "${this.hashCode()} setHighpass")
        engine?.player?.setHighpass(highPass)

        // 仅在播放态（8）时才可能切换码率
        if (state != 8) return

        // The target index is derived from the current segment index and the low-pass value. A
        // missing segment index never counts as a match, so a switch always proceeds.
        val index = CommonUtils.resolveDefaultInt(source?.segmentIndex, lowPass)
        if (source?.segmentIndex != null && index == source?.segmentIndex) return

        val param = state
        val curSourceId = source?.sourceId
        val curCacheType = source?.segmentIndex
        getLogger2().info(
            TAG,
            "switchRate: " + param + " " + index + " now=" + curSourceId + "-" + curCacheType
        )
        if (state != 8) {
            getLogger2().info(TAG, "switchRate: not playing now, just ignored")
            return
        }

        // 先拿到当前源
        val curSrcId = source?.sourceId
        // 已下载到本地的源不做切换
        if (source != null && source?.cacheType == 2 && curSrcId != null && !curSrcId.startsWith("http")) {
            val curCacheType = source?.cacheType
            getLogger2().info(
                TAG,
                "switchRate: already downloaded $curSrcId, cacheType=$curCacheType, just ignored"
            )
            return
        }
        // 发起切换码率的协程
        scope.launch(Dispatchers.IO) { SwitchRateCoroutine(this@AudioPlayer2, index).run() }
    }

    /** Runs [block] for every listener; the engine's info events report through it. */
    fun report(block: (AudioPlayer.PlayerListener) -> Unit) = forEachListener(block)

    /** 将 URL 去除查询参数，仅保留路径部分 */
    fun stripQueryString(url: String): String {
        val idx: Int = url.indexOf('?')
        // A '?' at index 0 does not count: "a/b.mp3?x=1" becomes "a/b.mp3", but "?x=1" is returned
        // unchanged.
        return if (idx > 0) url.substring(0, idx) else url
    }

    private companion object {
        /**
         * Tag used for every log line from this player.
         */
        private const val TAG = "WHPlayer"

    }

}
