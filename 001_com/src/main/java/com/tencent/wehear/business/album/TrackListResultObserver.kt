package com.tencent.wehear.business.album

import app.track.TrackInfo
import result.Resource

class TrackListResultObserver (
    private val fragment: BaseTrackListFragment,
    private val result: Resource<List<TrackInfo>>
) {
    suspend fun onResult() {
        // Only page 1 shows a result now; elsewhere the newest result replaces any held one.
        if (fragment.pageViewModel.panelState.value.state == 1) {
            fragment.trackListResult = null
            fragment.onTrackListChanged(result)
        } else {
            fragment.trackListResult = result
        }
    }
}
