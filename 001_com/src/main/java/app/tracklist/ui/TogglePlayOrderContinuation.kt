/*
 * Logs a player action for a play-order change on the catalog page. The entry carries the same
 * track, album and play list fields as the offline-click log, plus the chosen rank.
 */
package app.tracklist.ui

import app.article.PageType
import com.tencent.wehear.business.trackList.TrackListFragment
import com.tencent.wehear.business.trackList.viewModel.TrackListControllerInTrackList
import com.tencent.wehear.core.report.LogCollect

suspend fun togglePlayOrderContinuation(fragment: TrackListFragment, rank: Int) {
    val args = fragment.arguments
    val trackId = args?.getString("trackId") ?: ""
    // The cast throws if the fragment's controller is not a TrackListControllerInTrackList.
    val controller = fragment.controller as TrackListControllerInTrackList
    val trackInfo = controller.getTrackVO(trackId)
    
    LogCollect.logPlayerAction(
        31, 
        PageType.catalog, 
        "albumId=${trackInfo?.info?.albumId}&trackId=$trackId&playListId=${fragment.albumId}&rank=$rank", 
        fragment.schemeInfo.source
    )
}
