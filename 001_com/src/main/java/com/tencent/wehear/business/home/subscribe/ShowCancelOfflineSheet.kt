/*
 * Opens the "cancelOffline" bottom-sheet frame, showing a ClearOfflineConfirmSheet for the given
 * offline id. The work after confirmation happens in a dismiss listener. That listener receives
 * the sheet itself, the fragment, the layout, and the tracks and playlists to clear.
 */
package com.tencent.wehear.business.home.subscribe

import app.subscribe.ClearOfflineDismissListener
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.wehear.ui.dialog.ClearOfflineConfirmSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import com.tencent.weread.ds.hear.track.TrackVO

class ShowCancelOfflineSheet(
    private val fragment: DownloadManageFragment,
    private val layout: DownloadManageLayout,
    private val offlineId: Long,
    private val tracks: List<TrackVO>,
    private val playlists: List<PlaylistBasicInfo>,
) {
    fun run() {
        WeHearBottomSheet.launch(
            schemeFrameViewModel = fragment.schemeFrameViewModel,
            frame = "cancelOffline"
        ) { schemeFrameViewModel, schemeParts ->
            ClearOfflineConfirmSheet(layout.context, schemeFrameViewModel, schemeParts, offlineId).also {
                // The listener is attached before show(), so it is in place from the first moment
                // the sheet is displayed.
                it.setOnDismissListener(
                    ClearOfflineDismissListener(
                        it,
                        fragment,
                        layout,
                        tracks,
                        playlists
                    )
                )
            }.show()
        }
    }
}
