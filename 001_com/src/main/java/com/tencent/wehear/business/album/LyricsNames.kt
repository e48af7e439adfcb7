package com.tencent.wehear.business.album

import album.download.TrackSttWatcher
import androidx.compose.runtime.snapshotFlow
import app.album2.EmptyStateAdapter
import app.album2.TrackListAdapter2
import app.track.AppendedUrl
import com.tencent.wehear.business.album.viewModel.LyricsViewModel
import com.tencent.wehear.business.album.viewModel.SttLiveDataLoader
import com.tencent.wehear.core.storage.entity.TrackSttParagraph
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import result.Resource

/*
 * The lyrics pages' collectors (SttParagraph*, LyricsList*, collectParagraphList) read the view
 * model and the page's adapters under these names; each stands for the member in its body.
 */

/** The transcript of the page's track, see [LyricsViewModel.sttWatcher]. */
internal val LyricsViewModel.trackModel: TrackSttWatcher
    get() = sttWatcher

internal val TrackSttWatcher.sttModel: SttLiveDataLoader
    get() = sttLoader

internal val SttLiveDataLoader.sttParagraphs: StateFlow<Resource<List<TrackSttParagraph>>>
    get() = paragraphsState

/** The links shown above the transcript, each time the list changes. */
internal val LyricsViewModel.lyricsLines: Flow<List<AppendedUrl>>
    get() = snapshotFlow { urlListState.value }

internal val LyricsViewModel.tracks: Flow<MutableList<AppendedUrl>>
    get() = snapshotFlow { urlListState.value.toMutableList() }

/** The header adapter's links, see [TrackListAdapter2.tracks]. */
internal var TrackListAdapter2.lyricsLines: List<AppendedUrl>?
    get() = tracks
    set(value) {
        tracks = value?.toMutableList()
    }

/** Redraws the header row at position. */
internal fun TrackListAdapter2.refresh(position: Int) = notifyItemChanged(position)

internal fun EmptyStateAdapter.showLoading(loading: Boolean) = setLoading(loading)

internal fun EmptyStateAdapter.showError(failed: Boolean) = setLoadFailed(failed)

/** Once the transcript is in the list, the page shows it instead of a loading, error or empty state. */
internal fun LyricsPanelFragment.onSttListSubmitted(resource: Resource<List<TrackSttParagraph>>) {
    selectionController.setLoading(false)
    selectionController.setLoadFailed(resource.hasFailed() && resource.value.isNullOrEmpty())
    selectionController.setNoContent(resource.value.isNullOrEmpty())
}
