/*
 * Saves where playback stopped. It computes a completion percentage, records the play with
 * playTrack, stops selveVia, then reports the buffered range. Any exception is caught and logged.
 */
package app.audio

import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import app.central.AppLoggers
import app.activity.LogTagOwner
import audio.player.AudioPlayer

/**
 * 后台协程：保存当前播放进度记录与缓冲范围。
 */
internal class SaveRecordContinuation(
    private val positionMs: Long,
    private val durationMs: Long,
    private val timeline: PlaylistAudioTimeline,
    private val mediaMetadata: MediaMetadataCompat,
    private val listenedMs: Long,
    private val player:AudioPlayer,
) {

    suspend fun run() {
        try {
            // 计算完成度 (0..100)
            val ratio = ((positionMs * 100L) / durationMs).toInt()
            // Caps the percentage at 100.
            val done = ratio.coerceAtMost(100)
            // Turns zero or negative ratios into 0. For example, position 30000 of 120000 ms gives
            // 25.
            val completedPct = if (done > 0) done else 0

            // 保存播放记录
            timeline.selveVia.playTrack(
                mediaMetadata.getString("playListId"),
                mediaMetadata.getString("playListType"),
                mediaMetadata.getString("albumId"),
                mediaMetadata.getString("android.media.metadata.MEDIA_ID")!!,
                listenedMs,
                player.pendingSeek == -2L,
                completedPct,
                System.currentTimeMillis(),
                mediaMetadata.getLong("playListVersion"),
            )

            // Runs after playTrack and before reportPlayback.
            timeline.selveVia.stop()

            // 获取并保存缓冲范围
            val cached = player.getBufferedRange(positionMs)
            // If no buffered range exists, -1 is sent for both start and end.
            timeline.selveVia.reportPlayback(
                mediaMetadata.getString("playListId"),
                mediaMetadata.getString("playListType"),
                mediaMetadata.getString("albumId"),
                mediaMetadata.getString("android.media.metadata.MEDIA_ID")!!,
                durationMs,
                positionMs,
                System.currentTimeMillis(),
                cached?.first ?: -1,
                cached?.second ?: -1,
                -1L,
                mediaMetadata.getLong("playListVersion"),
            )
        } catch (t: Throwable) {
            // Failures are logged with the timeline's tag and are not rethrown to the caller.
            AppLoggers.defaultLogger
                .e(LogTagOwner.defaultTag(timeline), "saveRecord failed: ", t)
        }
    }
}
