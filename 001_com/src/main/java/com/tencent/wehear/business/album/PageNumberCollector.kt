/*
 * Watches pageViewModel.panelState through JsonUtils.collectFlow and passes only each value's
 * state field to one PageNumberObserver.
 */
package com.tencent.wehear.business.album

import util.JsonUtils

class PageNumberCollector (
    private val fragment: BaseTrackListFragment
) {
    suspend fun collect() {
        val observer = PageNumberObserver(fragment)
        JsonUtils.collectFlow(fragment.pageViewModel.panelState) {
            observer.onPage(it.state)
        }
    }
}
