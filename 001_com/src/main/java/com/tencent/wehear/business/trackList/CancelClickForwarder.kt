package com.tencent.wehear.business.trackList

class CancelClickForwarder(
        val layout: TrackListTrackDownloadListLayout
): () -> Unit {
    /**
     * Reads the callback on each call; nothing happens while it is null.
     */
    override fun invoke() {
        layout.onCancelClick?.invoke()
    }
}
