package offline

import android.view.View
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.ui.OfflineStatusIcon

/**
 * Shows the offline state of [trackId] among [offlineInfos]: a queued track with a live transfer
 * shows its progress (status 3), a queued one still waiting the waiting icon (status 4). A track
 * not queued, already downloaded, or no track at all, hides the icon.
 */
fun OfflineStatusIcon.bindOfflineStatus(
    offlineInfos: List<TrackOfflineInfo>?,
    audioOfflineManager: AudioOfflineManager,
    trackId: String?,
) {
    val info = trackId?.let { id -> offlineInfos?.firstOrNull { it.trackId == id } }
    if (info == null || info.offlineStatus != OfflineStatus.Queued) {
        visibility = View.GONE
        return
    }
    visibility = View.VISIBLE
    val progress = audioOfflineManager.getDownloadProgress(info.trackId)
    if (progress >= 0f) updateStatus(3, progress) else updateStatus(4, 0f)
}
