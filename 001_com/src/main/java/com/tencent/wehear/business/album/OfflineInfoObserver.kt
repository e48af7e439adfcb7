/*
 * Gives each offline-info list to the track adapter, then calls resolvePlayRecord, in that order.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.core.storage.entity.TrackOfflineInfo

class OfflineInfoObserver(private val fragment: BaseTrackListFragment) {
    suspend fun onOfflineInfos(infos: List<TrackOfflineInfo>) {
        fragment.trackAdapter.setOfflineInfos(infos)
        fragment.resolvePlayRecord()
    }
}
