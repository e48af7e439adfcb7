package app.audio.offline

import com.tencent.wehear.business.album.viewModel.CurrentDownloadBatch
import com.tencent.wehear.module.offline.AudioOfflineManager

/**
 * Wipes in-memory download state and notifies per album id, without deleting any files.
 */
class ClearAllSuspend(val _this: AudioOfflineManager) {
    suspend operator fun invoke() {
        _this.lastStopTime = System.currentTimeMillis()
        _this.albumStatusFlow.value = mapOf()
        _this.progressMap.clear()
        // The CurrentDownloadBatch of every album id is removed; a null list from listAlbumIds removes
        // nothing.
        _this.offlineDownloader.listAlbumIds(true)?.forEach {
            _this.kvService.removeValue(CurrentDownloadBatch(it))
        }
    }
}
