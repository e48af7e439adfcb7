/*
 * Collects the controller's play-list order flow and passes each value to the fragment's handler.
 */
package com.tencent.wehear.business.album

class PlayOrderCollector(private val fragment: BaseTrackListFragment) {
    suspend fun collectPlayOrder() {
        fragment.controller.playListOrder.collect { fragment.handlePlayOrderChange(it) }
    }
}
