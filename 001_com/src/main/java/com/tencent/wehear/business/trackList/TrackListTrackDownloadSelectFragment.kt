package com.tencent.wehear.business.trackList

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import ck.M
import com.tencent.wehear.business.album.BaseTrackDownloadSelectFragment
import com.tencent.wehear.business.album.viewModel.SimpleTrackVO
import com.tencent.wehear.business.trackList.viewModel.TrackListControllerInTrackList
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import kl.B
import app.audio.offline.AlbumTrackProgress
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import app.hear.jsontype.TrackListType
import app.tracklist.ui.TrackSortComparator
import app.recorder.ToastUtil
import hear.tracklist.TrackListVO
import com.qmuiteam.qmui.kotlin.onClick

class TrackListTrackDownloadSelectFragment : BaseTrackDownloadSelectFragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Throws when the "playListId" argument is missing, so the fragment must be created with it.
     */
    override fun getAlbumId(): String = arguments?.getString("playListId") ?: throw RuntimeException("albumId is null")
    override fun getCategoryId(): String = TrackListType.TRACK_LIST.typeName
    override fun onCreateView(): View {
        val albumId = getAlbumId()
        val trackListLayout = TrackListTrackDownloadListLayout(requireContext(), initOrderReverse = false, albumId)
        trackListLayout.onCancelClick = {
            if (isCancelInvalid()) {
                pageViewModel.setState(UiState.defaultState)
            } else {
                val currentList = trackListLayout.adapter.currentList
                currentList.clear()
                trackListLayout.refreshList()
                pageViewModel.setState(
                    UiState(
                        type = 3,
                        extra = PagePanelArg(getAlbumId(), getCategoryId())
                    )
                )
            }
        }
        trackListLayout.operationArea.downloadBtn.onClick {
            // Copy taken before the clear below, since currentList is emptied in place and
            // addTracks still needs the selection.
            val currentSelections = trackListLayout.adapter.currentList.toList()
            // Duplicate ids collapse in the set; tracks are queued in TrackSortComparator order,
            // not selection order.
            controller.submitDownloadIds(trackListLayout.adapter.currentList.map { SimpleTrackVO(it.info.id, it.info.albumId) }.toSet())
            trackListLayout.adapter.currentList.clear()
            trackListLayout.adapter.offlineManager.addTracks(
                album = getAlbumId(),
                trackList = currentSelections.sortedWith(TrackSortComparator()).map { trackVO -> trackVO.info },
                playlistType = getCategoryId()
            )
            // With cancel invalid, the panel closes only if closeIfDownload2 is set; otherwise it
            // goes to state 3, as cancel does.
            if (isCancelInvalid()) {
                if (closeIfDownload2) {
                    pageViewModel.setState(UiState.defaultState)
                }
            } else {
                pageViewModel.setState(
                    UiState(
                        type = 3,
                        extra = PagePanelArg(getAlbumId(), getCategoryId())
                    )
                )
            }
            ToastUtil.show("已开始下载")
        }
        trackListLayout.downloadTaskArea.stopDownloadBtn.onClick {
            controller.refresh()
            ToastUtil.show("已停止下载")
        }
        listLayout = trackListLayout
        return trackListLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        M(viewLifecycleOwner).c {
            // Runs once; a null value leaves both flows unchanged.
            val xResult = (controller as TrackListControllerInTrackList).trackListDeferred.await()
            xResult.value?.let { trackList ->
                (listLayout as TrackListTrackDownloadListLayout).trackListFlow.value = trackList
                (listLayout as TrackListTrackDownloadListLayout).paidTrackListFlow.value = controller.trackIds.value
            }
        }
        M(viewLifecycleOwner).c {
            // Restarts the block each time the view reaches STARTED and cancels it on stop.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.currentTrack.B { trackListVO ->
                    if (trackListVO != null) {
                        (listLayout as TrackListTrackDownloadListLayout).trackListFlow.value = trackListVO as TrackListVO
                        (listLayout as TrackListTrackDownloadListLayout).paidTrackListFlow.value = controller.trackIds.value
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(AlbumTrackProgress::class.java, {
            val trackIds = (controller as TrackListControllerInTrackList).trackIds2
            // Events for tracks outside trackIds2 are ignored, as are all events while it is null.
            if (trackIds?.contains(it.trackId) == true) {
                // Progress of 1 or more means finished and needs a full refresh; lower values
                // update only that track.
                if (it.progress >= 1f) {
                    listLayout.refreshList()
                } else {
                    listLayout.adapter.updateDownloadProgress(it.trackId)
                }
            }
        }))
    }
}
