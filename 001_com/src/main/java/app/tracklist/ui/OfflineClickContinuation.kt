/*
 * Writes a player-action log entry for the track named in the fragment's arguments. The entry is
 * tagged with the track's album, the play list and the page source.
 */
package app.tracklist.ui

import app.article.PageType
import com.tencent.wehear.business.trackList.TrackListFragment
import com.tencent.wehear.business.trackList.viewModel.TrackListControllerInTrackList
import com.tencent.wehear.core.report.LogCollect

suspend fun offlineClickContinuation(fragment: TrackListFragment) {
    val args = fragment.arguments
    // A missing argument bundle or key gives an empty track id, and the album id is written as
    // null whenever getTrackVO returns null.
    val trackId = args?.getString("trackId") ?: ""
    val controller = fragment.controller as TrackListControllerInTrackList
    val trackInfo = controller.getTrackVO(trackId)
    
    LogCollect.logPlayerAction(
        29, 
        PageType.catalog, 
        "albumId=${trackInfo?.info?.albumId}&trackId=$trackId&playListId=${fragment.albumId}", 
        fragment.schemeInfo.source
    )
}
