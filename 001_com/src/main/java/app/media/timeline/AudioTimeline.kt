/*
 * Declares the contract of a playback timeline: it exposes the current AudioPlayer, its metadata
 * and a numeric state, and takes transport commands for seeking, speed, repeat mode, volume range,
 * start position and stopping. Callers subscribe in two ways: AudioTimelineListener receives
 * timeline-level events such as start, finish, state, error and metadata changes, and
 * AudioPlayer.PlayerListener is attached to the underlying player. The interface only states the
 * signatures, so ordering and threading rules come from whatever implements it.
 */
package app.media.timeline

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import app.audio.playback.PlaybackComponent
import audio.player.AudioPlayer

@Suppress("EXPERIMENTAL_API_USAGE")
interface AudioTimeline {
    /**
     * 当前播放器状态
     */
    val state: Int

    val metadata: MediaMetadataCompat?

    val mediaId: String?

    /**
     * 当前播放器
     */
    val player: AudioPlayer?

    /**
     * 起始播放位置
     */
    fun setStartPosition(startPosition: Long)

    /**
     * 是否在播放中
     */
    val isPlaying: Boolean

    /**
     * 是否有后一首
     */
    val hasNext: Boolean

    fun hasPrevious(): Boolean

    /**
     * 是否允许快进快退
     */
    val isSeekEnabled: Boolean

    /**
     * 快进时间
     */
    val fastForwardMs: Long

    /**
     * Step that rewind() uses, the counterpart of fastForwardMs.
     */
    val rewindMs: Long

    fun isShuffleMode(isShuffleMode: Boolean): Boolean

    fun fastForward()

    fun rewind()

    fun onCommand(command: String?, extras: Bundle?): Boolean

    suspend fun reportProgress()

    fun recordIfEnded()

    fun prepareWithExtras(mediaId: String, extras: Bundle?)

    fun playFromMediaId(mediaId: String, extras: Bundle?)

    fun restoreState(state: Bundle?)

    fun resume()

    fun stop()

    fun onAudioFocusLoss(playback: PlaybackComponent)


    fun setMediaId(mediaId: String)

    /**
     * 播放速率
     */
    fun setSpeed(speed: Float)

    fun setVolumeRange(volumeRange: Pair<Float, Float>)

    /**
     * 重复模式
     */
    fun setRepeatMode(repeatMode: Int)

    /**
     * 清除所有资源
     */
    fun release()

    fun formatTitle(isPlaying: Boolean): String?


    /**
     * 创建 PendingIntent
     */
    fun createContentIntent(): PendingIntent?

    fun addListener(listener: AudioTimelineListener)

    fun removeListener(listener: AudioTimelineListener)

    fun setArtwork(artwork: Bitmap?)


    /**
     * Registers on the underlying AudioPlayer rather than on the timeline, so it gets raw player
     * callbacks instead of AudioTimelineListener events.
     */
    fun addPlayerListener(listener: AudioPlayer.PlayerListener)

    fun removePlayerListener(listener: AudioPlayer.PlayerListener)


    

    /**
     * 音频次序播放监听器
     */
    interface AudioTimelineListener {

        // Carries metadata emitted for a specific player, unlike onMetadataChanged, which reports
        // the timeline's own old and new metadata.
        fun onPlayerMetadataChanged(timeline: AudioTimeline, player: AudioPlayer, metadata: MediaMetadataCompat)

        /**
         * 音频某一个资源开始播放监听
         */
        fun onStart(timeline: AudioTimeline)


        /**
         * 所有列表播放结束
         */
        fun onFinish(timeline: AudioTimeline)


        /**
         * 状态改变时
         */
        fun onStateChanged(timeline:AudioTimeline,state: Int)


        /**
         * 播放错误
         */
        fun onError(timeline: AudioTimeline, errorCode: Int, errorMsg: String?, error: Throwable?)

        fun onTimelineReset(timeline: AudioTimeline)

        fun onTimelineChanged(
            timeline: AudioTimeline,
            source: AudioPlayer?,
            windowCount: Long,
            peroidCount:Long,
            manifest: LongArray,
            timelines: LongArray
        )
        // Both values are nullable, for example when the timeline drops its player or gets its
        // first one.
        fun onMetadataChanged(timeline: AudioTimeline, newMetadata: MediaMetadataCompat?, oldMetadata: MediaMetadataCompat?)
    }
}
