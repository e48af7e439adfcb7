/*
 * Feeds the flow from controller.observeOfflineTracks() through JsonUtils.collectFlow into one
 * OfflineInfoObserver created before that call.
 */
package com.tencent.wehear.business.album

import util.JsonUtils

class OfflineInfoLauncher(private val fragment: BaseTrackListFragment) {
    suspend fun launch() {
        val observer = OfflineInfoObserver(fragment)
        JsonUtils.collectFlow(fragment.controller.observeOfflineTracks()) {
            observer.onOfflineInfos(it)
        }
    }
}
