/*
 * Routes the map flow from controller.observePlayRecords() via JsonUtils.collectFlow into one
 * PlayRecordObserver made before that call.
 */
package com.tencent.wehear.business.album

import util.JsonUtils

class PlayRecordLauncher (
    private val fragment: BaseTrackListFragment
) {
    suspend fun launch() {
        val observer = PlayRecordObserver(fragment)
        JsonUtils.collectFlow(fragment.controller.observePlayRecords()) {
            observer.onRecords(it)
        }
    }
}
