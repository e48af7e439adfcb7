/*
 * Stores the record map on playerState, then passes playerState to adapter.setListener, so records
 * are in place first.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.core.storage.entity.AlbumPlayRecordSimplePOJO

class PlayRecordObserver (
    private val fragment: BaseTrackListFragment
) {
    suspend fun onRecords(records: Map<String, AlbumPlayRecordSimplePOJO>) {
        fragment.playerState.albumRecords = records
        fragment.trackAdapter.setListener(fragment.playerState)
    }
}
