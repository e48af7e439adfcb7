/*
 * Loads one track's offline status and its album into Compose state, then, if the track is queued,
 * polls the offline manager until the download completes or leaves the queued state. Everything
 * runs inside runWithLoginScopeSuspend on the IO dispatcher. statusState and progressState are
 * both written and read back as the loop's exit tests. For a queued track, collect does not return
 * until the loop ends, so an awaiting caller is held for the whole download.
 */
package com.tencent.wehear.business.album.view

import app.cache.album.getAlbumVO
import androidx.compose.runtime.MutableState
import app.util2.CommonUtils.Companion.runWithLoginScopeSuspend
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SingleTrackDownloadCollector(
    private val statusState: MutableState<Int>,
    private val downloadView: SingleTrackDownloadView,
    private val trackId: String,
    private val albumState: MutableState<AlbumVO?>,
    private val albumId: String,
    private val progressState: MutableState<Float>
) {

    suspend fun collect() {
        runWithLoginScopeSuspend {
            // IO dispatcher because the DAO reads block the thread.
            withContext(Dispatchers.IO) {
                val trackStoreItem = downloadView.offlineDao.findTrackOfflineInfosByTrackIds(listOf(trackId)).firstOrNull()
                // A missing record or a null status becomes 0. TrackDownloadClickAction treats 0
                // as the one status on which a click starts a download.
                statusState.value = trackStoreItem?.offlineStatus?.value ?: 0
                // The album is fetched once per collect call, whatever the track's status.
                albumState.value = downloadView.cacheService.getAlbumVO(albumId)
                try {
                    // Only a queued track polls. Any other status, Finished included, ends collect
                    // after this initial read.
                    if (statusState.value == OfflineStatus.Queued.value) {
                        // Polls every 50 ms. On a negative progress value the status is re-read
                        // from the DAO instead. The loop exits once progress reaches 100, the
                        // status is no longer queued, or a call throws.
                        do {
                            val downloadProgress =
                                downloadView.offlineManager.getDownloadProgress(trackId)
                            if (downloadProgress < 0) {
                                // The fresh status may no longer be Queued, which ends the loop.
                                // progressState keeps its last non-negative value.
                                statusState.value = downloadView.offlineDao.findTrackOfflineInfosByTrackIds(listOf(trackId)).firstOrNull()?.offlineStatus?.value ?: 0
                            } else {
                                progressState.value = downloadProgress
                            }
                            delay(50)
                        } while (progressState.value < 100f && statusState.value == OfflineStatus.Queued.value)
                        // Reaching 100 marks the track Finished here without re-reading the DAO.
                        // If the loop instead ended on a status change, progress is below 100 and
                        // the re-read status stands.
                        if (progressState.value >= 100f) {
                            statusState.value = OfflineStatus.Finished.value
                        }
                    }
                } catch (t: Throwable) {
                    // The error is logged and swallowed. The state holders keep whatever was last
                    // written, so the UI can stay at Queued with partial progress.
                    downloadView.logger.error(
                        "SingleTrackDownloadView",
                        "query track offline progress error",
                        t
                    )
                }
            }
        }
    }
}
