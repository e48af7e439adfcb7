/*
 * Passes an album to the layout's onAdjustOrderClick callback, and does nothing while that
 * callback is null.
 */
package com.tencent.wehear.business.album

import com.tencent.weread.ds.hear.track.album.AlbumVO

internal class AdjustOrderClickForwarder(
    private val layout: AlbumTrackListLayout,
) : (AlbumVO) -> Unit {
    override fun invoke(it: AlbumVO) {
        layout.onAdjustOrderClick?.invoke(it)
    }
}
