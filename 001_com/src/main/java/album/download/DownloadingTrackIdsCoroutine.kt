/*
 * Restarts a background loop that keeps the download progress state current for a map of track ids
 * to statuses. Each call first cancels the job held in the shared reference, so an earlier loop is
 * stopped before a new one starts; an empty map only clears the reference. The loop runs on the IO
 * dispatcher and ends once the shared status is no longer Queued. Both paths return false.
 */
package album.download

import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.ui.director.view.LightView
import app.holder.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class DownloadingTrackIdsCoroutine(
    val downloadJob: Ref<Job?>,
    val statusState: LightView.MutableState<OfflineStatus?>,
    val offlineManager: Lazy<AudioOfflineManager>,
    val progressState: LightView.MutableState<Int>,
) {
    suspend operator fun invoke(scope: CoroutineScope, downloading: Map<String, OfflineStatus>): Boolean {
        downloadJob.value?.cancel(null)
        if (downloading.isEmpty()) {
            downloadJob.set(null)
            return false
        }
        downloadJob.set(scope.launch(Dispatchers.IO) {
            ProgressLoop(downloading, statusState, offlineManager, progressState).run()
        })
        return false
    }

    class ProgressLoop(
        val downloading: Map<String, OfflineStatus>,
        val statusState: LightView.MutableState<OfflineStatus?>,
        val offlineManager: Lazy<AudioOfflineManager>,
        val progressState: LightView.MutableState<Int>,
    ) {
        suspend fun run() {
            AppLoggers.logger().i("AlbumDownloadIconView", "AlbumDownloadIconView: downloading= $downloading")
            val status: OfflineStatus? by statusState
            var progress: Int by progressState
            // Status is read through the delegate on each pass, so another writer moving it off
            // Queued ends the loop; if it is not Queued at the start, no progress is written.
            while (status == OfflineStatus.Queued) {
                // Average progress over all tracks, refreshed roughly once per frame
                progress = downloading.entries.map { entry ->
                    when (entry.value) {
                        // A queued track missing from the progress map counts as 0: tracks at 40,
                        // missing and finished give (40+0+100)/3, which truncates to 46.
                        OfflineStatus.Queued -> offlineManager.value.progressMap[entry.key] ?: 0.0f
                        OfflineStatus.Finished -> 100.0f
                    }
                }.average().toInt()
                // This delay is also where cancellation from the next call takes effect.
                delay(17L)
            }
            AppLoggers.logger().i("AlbumDownloadIconView", "AlbumDownloadIconView: download over")
        }
    }
}
