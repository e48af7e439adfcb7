/*
 * Draws a per-track download cell in a lazy grid; tapping it closes the sheet and queues the track
 * for offline download. The tap handler stops with a toast if the track is already queued or
 * finished. Otherwise it adds the track through AudioOfflineManager, logs the action, subscribes
 * the album when it is in neither subscribe list, and shows a confirmation toast. All of this runs
 * in the session's coroutine scope.
 */
package app.unlock

import android.util.Log
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import app.album.AlbumService
import app.cache.album.getAlbumVO
import app.central.CacheService
import app.getSessionOrNull
import app.recorder.ToastUtil
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import kotlinx.coroutines.launch
import ui.slider.TrackOfflineOpItem
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.album.AlbumDomainService
import app.util2.CommonUtils.Companion.runWithLoginScopeSuspend

class OfflineTrackGridItem(
    private val trackId: String,
    private val gridState: Modifier,
    private val content: @Composable () -> Color,
    private val sheet: ComposeBottomSheet,
    private val fragment: WehearFragment,
    private val albumId: String,
    private val playListId: String,
    private val albumType: Int,
    private val source: String
) {

    @Composable
    operator fun LazyGridItemScope.invoke() {


        TrackOfflineOpItem(
            trackId = trackId,
            modifier = gridState,
            background = content
        ) {
            sheet.dismiss()
            
            // Without a session the tap only closes the sheet; nothing is queued, logged or
            // toasted.
            val coroutineScope = getSessionOrNull() ?: return@TrackOfflineOpItem
            
            coroutineScope.launch {
                // it is the status handed over by TrackOfflineOpItem; only Queued and Finished
                // stop early, and any other status falls through to be queued.
                when (it) {
                    OfflineStatus.Queued -> {
                        ToastUtil.show("下载中…")
                        return@launch
                    }

                    OfflineStatus.Finished -> {
                        ToastUtil.show("本集已下载")
                        return@launch
                    }

                    else -> {}
                }

                runWithLoginScopeSuspend { scope ->
                    if (albumType >= 0) {
                        scope.get<AudioOfflineManager>().add(albumId, trackId, albumType, playListId, source)
                    } else {
                        // A negative album type means it has to be looked up from the cached album
                        val album = scope.get<CacheService>().getAlbumVO(albumId)
                        scope.get<AudioOfflineManager>()
                            .add(
                                albumId,
                                trackId,
                                album?.info?.type ?: AlbumType.Normal.value,
                                playListId,
                                source
                            )
                    }
                }

                LogCollect.logPlayerAction(29,
                    fragment.getBusinessScene(),
                    "albumId=".plus(albumId).plus("&trackId=").plus(trackId).plus("&playListId=")
                        .plus(playListId),
                    fragment.schemeInfo.scheme
                )

                // Subscribe errors are caught and only logged, so a failed subscribe does not stop
                // the confirmation toast.
                try {
                    if (AlbumService.isQueryReturnEmpty(listOf(albumId))) {
                        AlbumService.subscribe(listOf(albumId), true)
                    }
                } catch (e: Throwable) {
                    Log.i("ComposeDiaLoggers.common", "auto subscribe error..." + e)
                }

                ToastUtil.show("已经加入下载队列")
            }

        }
    }

}

/** True when none of the albums is in the signed-in user's subscribe list (cloud or local). */
private suspend fun AlbumService.isQueryReturnEmpty(albumIds: List<String>): Boolean {
    // For ids [a1] with lists ([b2], [a1]), a1 is found in the local list, so the result is false
    // and no subscribe happens.
    val (remoteIds, localIds) = AlbumDomainService.selectAllLocalSubscribeAlbumIdList()
    return albumIds.none { it in remoteIds || it in localIds }
}
