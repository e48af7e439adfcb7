package com.tencent.wehear.business.album

import app.pagepanel.UiState
import app.track.TrackInfo
import result.Resource

class TrackListResultObserver (
    private val fragment: BaseTrackListFragment,
    private val result: Resource<List<TrackInfo>>
) {
    suspend fun onResult() {
        // Only ON_START shows a result now; elsewhere the newest result replaces any held one.
        if (fragment.pageViewModel.panelState.value.state == UiState.ON_START) {
            fragment.trackListResult = null
            fragment.onTrackListChanged(result)
        } else {
            fragment.trackListResult = result
        }
    }
}
