package com.tencent.wehear.business.trackList

class TogglePlayOrderForwarder(
        val layout: TrackListLayout
): (Int) -> Unit {
    /**
     * Reads the callback on each call; nothing happens while it is null.
     */
    override fun invoke(p1: Int) {
        layout.onTogglePlayOrder?.invoke(p1)
    }
}
