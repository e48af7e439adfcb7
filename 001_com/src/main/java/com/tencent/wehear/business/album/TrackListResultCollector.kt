/*
 * Switches to Dispatchers.Main and runs a new TrackListResultObserver per result, which checks
 * panel state and holds or delivers it.
 */
package com.tencent.wehear.business.album

import app.track.TrackInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import result.Resource

class TrackListResultCollector (
    private val fragment: BaseTrackListFragment
) {
    suspend fun collect(result: Resource<List<TrackInfo>>) {
        withContext(Dispatchers.Main) {
            TrackListResultObserver(fragment, result).onResult()
        }
    }
}
