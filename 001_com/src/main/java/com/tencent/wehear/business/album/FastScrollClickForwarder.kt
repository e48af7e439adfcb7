/*
 * Passes the scroll edge to the layout's onFastScrollClick callback, and skips the call while that
 * callback is null.
 */
package com.tencent.wehear.business.album

import ui.scroll.ScrollEdge

internal class FastScrollClickForwarder(
    private val layout: AlbumTrackListLayout,
) : (ScrollEdge) -> Unit {
    override fun invoke(it: ScrollEdge) {
        layout.onFastScrollClick?.invoke(it)
    }
}
