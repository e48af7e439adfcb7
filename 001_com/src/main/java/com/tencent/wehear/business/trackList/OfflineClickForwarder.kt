package com.tencent.wehear.business.trackList

import com.tencent.wehear.core.storage.entity.OfflineStatus

class OfflineClickForwarder(
        val layout: TrackListLayout
): (OfflineStatus?) -> Unit {
    /**
     * Reads the callback on each call; nothing happens while it is null.
     */
    override fun invoke(p1: OfflineStatus?) {
        layout.onOfflineClick?.invoke(p1)
    }
}
