/*
 * Pairs an optional track list controller with an optional set of selected tracks, both exposed as
 * read-only properties.
 */
package app.album.track

import com.tencent.wehear.business.album.viewModel.BaseTrackListController
import com.tencent.wehear.business.album.viewModel.SimpleTrackVO

class TrackSelection(controller: BaseTrackListController?, selectedTracks: Set<SimpleTrackVO>?) {
    public val controller = controller
    public val selectedTracks = selectedTracks
}
