/*
 * Feeds Resource<List<TrackInfo>> values from controller.trackList through JsonUtils.collectFlow
 * to one TrackListResultCollector, which moves their handling to Dispatchers.Main.
 */
package com.tencent.wehear.business.album

import app.track.TrackInfo
import result.Resource
import util.JsonUtils

class TrackListResultLauncher (
    private val fragment: BaseTrackListFragment
) {
    suspend fun launch() {
        val collector = TrackListResultCollector(fragment)
        JsonUtils.collectFlow(fragment.controller.trackList) { result: Resource<List<TrackInfo>> ->
            collector.collect(result)
        }
    }
}
