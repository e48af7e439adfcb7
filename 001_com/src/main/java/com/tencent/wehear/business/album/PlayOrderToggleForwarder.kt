/*
 * Hands the given index to the layout's onTogglePlayOrder callback, if one is set.
 */
package com.tencent.wehear.business.album

internal class PlayOrderToggleForwarder(
    private val layout: AlbumTrackListLayout,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        layout.onTogglePlayOrder?.invoke(index)
    }
}
