/*
 * Turns a playback error state into a toast and a log line, with the message chosen by error code,
 * and then logs every error state again. The playbackStalled flag on the audio connection allows
 * the toast only while the flag is false, and code -1011 also reports a player-stop event.
 */
package com.tencent.wehear.service

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.central.AppLoggers
import com.tencent.wehear.core.report.LogCollect
import app.cache.appScope
import app.activity.LogTagOwner
import app.recorder.ToastUtil

internal suspend fun MineService.`MineServicePlaybackStateHandler`(playbackState: PlaybackStateCompat) {
    // step.1 handle error
    val connection = audioServiceConnection
    if (playbackState.state == PlaybackStateCompat.STATE_ERROR) {
        // Setting the flag before showing the toast means repeated error states do not repeat it
        // while the flag stays true; the plain error log below still runs each time.
        if (!connection.playbackStalled) {
            connection.playbackStalled = true
            val errorCode = playbackState.errorCode
            // -1000 and -1007 share the network message and -1006 asks the user to retry later.
            // -1011 shows a long detail toast, and any other code shows its own number in the
            // toast.
            when (errorCode) {
                -1007, -1000 -> {
                    AppLoggers.defaultLogger.info(
                        LogTagOwner.tagOf(this),
                        "toast 播放失败，请联网后重试, state: ${playbackState.state}, errorCode: ${playbackState.errorCode}, message: ${playbackState.errorMessage}"
                    )
                    ToastUtil.showToast("播放失败，请联网后重试")
                }

                -1006 -> {
                    AppLoggers.defaultLogger.info(
                        LogTagOwner.tagOf(this),
                        "toast 数据加载中，请稍后重试, state: ${playbackState.state}, errorCode: ${playbackState.errorCode}, message: ${playbackState.errorMessage}"
                    )
                    ToastUtil.showToast("数据加载中，请稍后重试")
                }

                -1011 -> {
                    AppLoggers.defaultLogger.info(
                        LogTagOwner.tagOf(this),
                        "toast 播放服务已停止, state: ${playbackState.state}, errorCode: ${playbackState.errorCode}, message: ${playbackState.errorMessage}"
                    )
                    ToastUtil.showDetailToast("播放服务已停止，解决方案请查看「设置」-「帮助与反馈」-「手机锁屏后停止播放音频解决方案」。", true)
                    // runCatching keeps a failure while gathering or sending the report inside the
                    // handler; by this point the toast has already been shown.
                    runCatching {
                        // 埋点
                        val currentMediaMetadata = connection.mediaMetadata.value
                        val albumId = currentMediaMetadata.getString("albumId")
                        val articleId = connection.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        // Progress is elapsed time over duration as a percent clamped to 0..100,
                        // so 30 of 120 gives 25; no record or a zero duration gives 0.
                        val progress = appScope.get<GlobalBtnService>().recordFlow.value?.albumPlayRecord?.let {
                            if (it.duration > 0)
                                (it.elapsedTime * 100 / it.duration).toInt().coerceAtMost(100).coerceAtLeast(0).toLong()
                            else 0L
                        } ?: 0L
                        LogCollect.logPlayerStop(
                            albumId = albumId,
                            trackId = articleId ?: "",
                            progress = progress,
                            reason = LogCollect.classifyNetError(playbackState.errorCode)
                        )
                    }
                }

                else -> {
                    AppLoggers.defaultLogger.info(
                        LogTagOwner.tagOf(this),
                        "toast 播放出现错误，请重试, state: ${playbackState.state}, errorCode: ${playbackState.errorCode}, message: ${playbackState.errorMessage}"
                    )
                    ToastUtil.showToast("播放出现错误(${playbackState.errorCode})，请重试")
                }
            }
        }
    }

    // This runs for every error state, including the repeats that the stalled flag kept from
    // toasting.
    if (playbackState.state == PlaybackStateCompat.STATE_ERROR) {
        AppLoggers.defaultLogger.info(
            LogTagOwner.tagOf(this),
            "audio playback state changed：state: ${playbackState.state}, errorCode: ${playbackState.errorCode}, message: ${playbackState.errorMessage}"
        )
    }
}
