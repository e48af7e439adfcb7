/*
 * Click handler for a single track's download control: it logs the status it was built with and,
 * only when that status is 0, adds the track to the offline manager as a single-track download.
 */
package com.tencent.wehear.business.album.view

import androidx.compose.runtime.MutableState
import com.tencent.wehear.core.storage.entity.OfflineStatus
import app.hear.jsontype.AlbumJsonType

class TrackDownloadClickAction(
    private val downloadView: SingleTrackDownloadView,
    private val status: Int,
    private val trackId: String,
    private val albumId: String,
    private val sourceType: Int,
    private val statusState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        downloadView.logger.info(
            "SingleTrackDownloadView",
            "view onclick, status:$status ,offlineStatus: ${OfflineStatus.from(status)}"
        )
        // This compares the constructor value, not statusState, so a new action must be built for
        // a changed status to take effect.
        if (status == 0) {
            downloadView.offlineManager
                .add(albumId, trackId, sourceType, trackId, AlbumJsonType.singleTrack)
            // Set right after add so the UI shows Queued before any DAO read.
            statusState.value = OfflineStatus.Queued.value
        }
    }
}
