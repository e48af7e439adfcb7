/*
 * Handles a tapped track by reading the album currently held in the fragment's root layout and
 * running a sheet launcher for that track and album through runWithLoginScope.
 */
package com.tencent.wehear.business.album

import app.track.TrackInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.util2.CommonUtils.Companion.runWithLoginScope

internal class AlbumItemClickHandler(
    private val fragment: AlbumTrackListFragment,
) : (TrackInfo) -> Unit {
    override fun invoke(item: TrackInfo) {
        // If no album has loaded yet, the tap is dropped.
        val album: AlbumVO = fragment.rootLayout.albumFlow.value ?: return
        runWithLoginScope(AlbumItemSheetLauncher(fragment, item, album))
    }
}
