package com.tencent.wehear.business.trackList

import ui.scroll.ScrollEdge

class FastScrollForwarder(
        val layout: TrackListLayout
): (ScrollEdge) -> Unit {
    /**
     * Reads the callback on each call; nothing happens while it is null.
     */
    override fun invoke(p1: ScrollEdge) {
        layout.onFastScrollClick?.invoke(p1)
    }
}
