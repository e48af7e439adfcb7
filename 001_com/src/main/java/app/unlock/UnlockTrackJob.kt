/*
 * Asks the track API to unlock one track of an album and reacts to the result. A thrown error is
 * logged and treated the same as having no response. On success the job switches to the main
 * thread, stamps the ads service's timestamp flow, refreshes the album's track and sketch list,
 * and shows 已解锁. On failure it shows 解锁失败, but only for channel ids below zero.
 */
package app.unlock

import android.content.Context
import android.os.SystemClock
import android.widget.Toast
import app.album.AlbumService
import app.central.AppLoggers
import app.channel.ChannelManager
import app.api.TrackApi
import of.ConcurrencyShare
import app.util2.CommonUtils
import com.tencent.wehear.api.proto.UnlockTrackRequestBody
import com.tencent.wehear.api.proto.UnlockTrackResponse
import com.tencent.wehear.service.GdtAdsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun unlockTrackJob(albumId: String, trackId: String, context: Context) {
    // Any exception from the request is caught here, so the caller never sees it and only the null
    // result signals failure.
    val response = kotlin.runCatching {
        CommonUtils.getAppScope().get<TrackApi>().unlockTrack(
            UnlockTrackRequestBody(
                opt = "unlock", albumId = albumId, trackId = trackId
            )
        )
    }.onFailure {
        AppLoggers.getDefaultLogger().error("MemberTipDialog", "albumapi.unlockTrackShareInfo failed. albumId=".plus(albumId), it)
    }.getOrNull()

    if (response != null) {
        AppLoggers.getDefaultLogger().info("MemberTipDialog", "unlock track success.")
        withContext(Dispatchers.Main){
            // The stamp is the current elapsedRealtime value.
            CommonUtils.getAppScope().get<GdtAdsService>().timestampFlow.value = SystemClock.elapsedRealtime()
            // The list reload runs under the key "TrackListControllerInAlbum-sync" and forces a
            // refresh through its true argument.
            ConcurrencyShare.getInstance().joinPreviousOrRun("TrackListControllerInAlbum-sync") {
                AlbumService.getTrackAndSketchListWith(albumId, true)
            }
            Toast.makeText(context, "已解锁", Toast.LENGTH_SHORT).show()
        }
    } else {
        AppLoggers.getDefaultLogger().info("MemberTipDialog", "unlock track failed.")
        // Channel ids of 0 or more log the failure but show no toast.
        if(ChannelManager.getChannelId() < 0) {
            Toast.makeText(context, "解锁失败", Toast.LENGTH_SHORT).show()
        }
    }
}
