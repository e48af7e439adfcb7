/*
 * Deletes a track or sketch and then updates the album and the UI. An album sync starts alongside
 * the rest. For a real track, a track-edit event goes to React Native and onSuccess runs on the
 * main thread. Playback of that track then stops and its play record is removed. Failures in the
 * deletes or the main-thread steps are logged, shown in a toast and reported through onFailure on
 * the main thread.
 */
package app.album2

import android.support.v4.media.MediaMetadataCompat
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.TrackHelper
import com.tencent.wehear.core.storage.entity.idFromTrackId
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.service.AlbumLocalService
import app.activity.LogTagOwner
import app.album.AlbumService
import app.central.AppLoggers
import org.koin.core.context.GlobalContext.get
import app.msg.LogHelper
import app.recorder.ToastUtil
import app.track.TrackSketchService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

suspend fun CoroutineScope.deleteTrackCoroutine(
    trackId: String?,
    sketchId: Int,
    albumId: String,
    onSuccess: () -> Unit,
    onFailure: () -> Unit
) {
    // Anything thrown by the deletes or the main-thread block before onSuccess ends in the failure
    // path below; the playback stop and delayed play-record delete after it are only logged.
    runCatching {
        // A null or blank trackId with a positive sketchId means a sketch. If trackId is null and
        // sketchId is zero or less, nothing is deleted, but the sync below still runs.
        if (trackId.isNullOrBlank() && sketchId > 0) {
            TrackSketchService.deleteSketch(sketchId.toLong())
        } else if (trackId != null) {
            TrackSketchService.deleteTrack(trackId)
        }
        // Launched in the receiver scope, so the sync is not awaited and its failure is only
        // logged, never reaching onFailure.
        launch {
            kotlin.runCatching { AlbumService.syncTracksInAlbum(albumId) }
                .onFailure {
                    AppLoggers.defaultLogger.e(
                        LogTagOwner.defaultTag(TrackHelper),
                        "syncTracksInAlbum failed", it
                    )
                }
        }
        if (trackId.isNullOrBlank()) {
            // Returns from the whole function because runCatching is inline. A sketch delete
            // therefore sends no event and calls neither onSuccess nor onFailure.
            return
        }
        withContext(Dispatchers.Main) {
            // 在主线程中发送事件
            sendRNJSEvent(
                WRRCTNativeEvent.newTrackEditEvent(
                    trackId,
                    albumId, true
                )
            )
            onSuccess()
            kotlin.runCatching {
            GlobalContext.get().get<AudioServiceConnection>().apply {
                // Stops the player only when the currently loaded media id equals the deleted
                // track's id.
                if (this.mediaMetadata.value.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == trackId) {
                    this.stop2()
                }
                // 在IO线程中删除数据库
                withContext(Dispatchers.IO) {
                    // Waits one second on the IO dispatcher before deleting the play record keyed
                    // by idFromTrackId(trackId).
                    delay(1000)
                    get().get<AlbumLocalService>().albumPlayRecordDao.deleteById(idFromTrackId(trackId))
                }
            }
            }.onFailure {
                AppLoggers.defaultLogger.e(
                    LogTagOwner.defaultTag(TrackHelper),
                    "cleanup after delete track failed", it
                )
            }
        }
    }.onFailure {
        LogHelper.logError(
            "delete track failed. ", it.message, AppLoggers.defaultLogger, LogTagOwner.defaultTag(
                TrackHelper), it)
        ToastUtil.showToast("删除失败，请重试")
        withContext(Dispatchers.Main) {
            onFailure()
        }
    }
}
