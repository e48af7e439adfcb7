/*
 * Shows a track-selection download panel for a track list whose tracks can come from different
 * albums. onCreateView builds the layout and wires the cancel, download and stop buttons. Cancel
 * and download either reset the page state or switch it to state 3 with the list id and category,
 * depending on isCancelInvalid. onViewCreated fills the layout's two flows, first from the
 * controller's deferred track list and then from each currentTrack emission while started. It also
 * refreshes rows on download progress events, and it requires the controller to be a
 * TrackListControllerInTrackList.
 */
package com.tencent.wehear.business.trackList

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.business.album.BaseTrackDownloadSelectFragment
import com.tencent.wehear.business.album.viewModel.SimpleTrackVO
import com.tencent.wehear.business.trackList.viewModel.TrackListControllerInTrackList
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.audio.offline.AlbumTrackProgress
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import app.hear.jsontype.TrackListType
import app.tracklist.ui.TrackSortComparator
import app.recorder.ToastUtil
import hear.tracklist.TrackListVO
import com.tencent.weread.ds.hear.track.TrackVO
import com.qmuiteam.qmui.kotlin.onClick

class TrackListTrackDownloadSelectFragment : BaseTrackDownloadSelectFragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Comes from the "playListId" argument and throws if it is absent, so the fragment must be
     * created with it.
     */
    override fun getAlbumId(): String = arguments?.getString("playListId") ?: throw RuntimeException("albumId is null")
    override fun getCategoryId(): String = TrackListType.typeName
    override fun onCreateView(): View {
        val albumId = getAlbumId()
        val trackListLayout = TrackListTrackDownloadListLayout(requireContext(), canSaveDownload = false, albumId)
        trackListLayout.onCancelClick = {
            if (isCancelInvalid) {
                pageViewModel.setState(UiState.defaultState)
            } else {
                // The selection is cleared and the list redrawn before the page state changes, so
                // no checked rows remain.
                val currentList = trackListLayout.adapter.selectedTracks
                currentList.clear()
                trackListLayout.refreshList()
                pageViewModel.setState(
                    UiState(
                        state = 3,
                        arg = PagePanelArg(getAlbumId(), getCategoryId())
                    )
                )
            }
        }
        trackListLayout.operationArea.downloadBtn.onClick {
            // Copied before the selection is cleared below, because the enqueue loop still needs
            // these tracks.
            val currentSelections = trackListLayout.adapter.selectedTracks.toList()
            // Each pair carries the track's own album id, and the set drops duplicate pairs.
            controller.submitDownloadIds(trackListLayout.adapter.selectedTracks.map { SimpleTrackVO(it.trackId, it.info.albumId) }.toSet())
            trackListLayout.adapter.selectedTracks.clear()
            // Each track is queued under its own album, all into this track list.
            currentSelections.sortedWith(TrackSortComparator<TrackVO>()).forEach { trackVO ->
                trackListLayout.adapter.getOfflineManager()
                    .add(trackVO.info.albumId, trackVO.trackId, trackVO.info.type, getAlbumId(), getCategoryId())
            }
            // When cancel is invalid, the panel closes only if closeIfDownload is set and
            // otherwise stays open; in the other case it moves to state 3.
            if (isCancelInvalid) {
                if (closeIfDownload) {
                    pageViewModel.setState(UiState.defaultState)
                }
            } else {
                pageViewModel.setState(
                    UiState(
                        state = 3,
                        arg = PagePanelArg(getAlbumId(), getCategoryId())
                    )
                )
            }
            // Shown on every path, including when the panel stays open.
            ToastUtil.show("已开始下载")
        }
        trackListLayout.downloadTaskArea.stopDownloadBtn.onClick {
            // Stopping only asks the controller to refresh and then shows a toast.
            controller.refresh()
            ToastUtil.show("已停止下载")
        }
        // onViewCreated casts rootLayout back to TrackListTrackDownloadListLayout, so it must be
        // set here.
        rootLayout = trackListLayout
        return trackListLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // If the result carries no data, the flows stay unset until currentTrack emits a
            // non-null list.
            val xResult = (controller as TrackListControllerInTrackList).trackListDeferred.await()
            xResult.data?.let { trackList ->
                (rootLayout as TrackListTrackDownloadListLayout).trackListFlow.value = trackList
                (rootLayout as TrackListTrackDownloadListLayout).paidTrackListFlow.value = controller.trackIds.value
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection restarts each time the view reaches STARTED and stops below it, and
                // null emissions are skipped.
                controller.currentTrack.collectLatest { trackListVO ->
                    if (trackListVO != null) {
                        (rootLayout as TrackListTrackDownloadListLayout).trackListFlow.value = trackListVO as TrackListVO
                        (rootLayout as TrackListTrackDownloadListLayout).paidTrackListFlow.value = controller.trackIds.value
                    }
                }
            }
        }
        // Progress events are observed for the lifetime of the view, not the fragment.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(AlbumTrackProgress::class.java, {
            val trackIds = (controller as TrackListControllerInTrackList).trackIds2
            // Events for tracks outside trackIds2 are ignored, and so is every event while
            // trackIds2 is null.
            if (trackIds?.contains(it.trackId) == true) {
                // A finished track (progress 1f) redraws the whole list, while a partial one such
                // as 0.4 rebinds only its own row.
                if (it.progress >= 1f) {
                    rootLayout.refreshList()
                } else {
                    rootLayout.adapter.rebindTrack(it.trackId)
                }
            }
        }))
    }
}
