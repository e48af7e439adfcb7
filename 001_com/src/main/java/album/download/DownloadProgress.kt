/*
 * Draws a circular download-progress indicator. It also collects finished track ids and loads an
 * album's track ids, syncing the album once if the first lookup is empty.
 */
package album.download

import android.graphics.Color
import app.central.AppLoggers
import app.album.AlbumService
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.ui.director.view.LightView
import com.tencent.wehear.ui.director.view.LightView.Companion.dpToPx
import com.tencent.wehear.ui.director.view.LightView.Companion.getCenter
import kotlin.coroutines.cancellation.CancellationException

/**
 * 绘制下载进度
 */
fun drawDownloadProgress(d: LightView.DrawContext, progress: Int) {
    val pressState: Boolean by d.view.states
    // 根据按压状态调整颜色
    val pressedColor = Color.WHITE
    // Pressing scales the foreground to half opacity and lowers the background track from 0.30 to
    // 0.15.
    val progressColor = if (pressState) pressedColor.withOpacity(0.5) else pressedColor
    val backgroundProgressColor = if (pressState) pressedColor.withOpacity(0.15) else pressedColor.withOpacity(0.30)

    // 进度条半径
    val progressRadius = d.dpToPx(10)

    // 下载进度弧（background）
    if (progress >= 100) {
        // At 100 or above, only a full foreground circle is drawn and the track is skipped.
        d.setColor(progressColor)
        d.drawCircle(d.getCenter(), progressRadius)
        return
    }
    d.setColor(backgroundProgressColor)
    d.drawCircle(d.getCenter(), progressRadius)
    // 下载进度弧（progress progress）
    if (progress > 0) {
        d.setColor(progressColor)
        // The sweep starts at the top (-90°). For example, progress 25 gives 360 × 25 / 100 = 90°
        // as float division.
        d.drawArc(d.getCenter(), progressRadius, -90f, 360f * progress / 100)
    }
}

/**
 * Keeps only entries with Finished status. Duplicate track ids collapse into one set entry.
 */
fun finishedTrackIds(list: List<TrackOfflineInfo>): Set<String> {
    return list.asSequence()
        .filter { it.offlineStatus == OfflineStatus.Finished }
        .map { it.trackId }
        .toSet()
}

suspend fun getTrackIds(albumId: String): List<String> {
    return try {
        val trackIdsResult = AlbumService.getTrackIdsInAlbum(albumId)
        // Null or empty data triggers a sync and a second query. That second result throws on
        // failure and lands in the catch.
        val trackIds = if (trackIdsResult.data.isNullOrEmpty()) {
            AlbumService.syncTracksInAlbum(albumId)
            AlbumService.getTrackIdsInAlbum(albumId).getOrThrow()
        } else trackIdsResult.getOrThrow()
        AppLoggers.defaultLogger.i("AlbumDownloadIconView", "initTrackIds: get trackIds $trackIds")
        trackIds
    } catch (e: Throwable) {
        // Cancellation is rethrown so the caller's coroutine still cancels. Any other error is
        // logged and yields an empty list.
        if (e is CancellationException) throw e
        AppLoggers.defaultLogger.e("AlbumDownloadIconView", "initTrackIds: get trackIds Failed", e)
        emptyList()
    }
}
