/*
 * Passes an offline status, which may itself be null, to the layout's onOfflineClick callback
 * whenever that callback is set.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.core.storage.entity.OfflineStatus

internal class OfflineClickForwarder(
    private val layout: AlbumTrackListLayout,
) : (OfflineStatus?) -> Unit {
    override fun invoke(status: OfflineStatus?) {
        layout.onOfflineClick?.invoke(status)
    }
}
