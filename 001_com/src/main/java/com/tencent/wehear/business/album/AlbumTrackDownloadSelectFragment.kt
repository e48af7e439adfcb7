/*
 * Builds the album screen for picking tracks to download and connects its buttons to the page
 * panel state, the download controller and the offline manager. Pressing download copies the
 * adapter's selected tracks, submits them to the controller and passes their ids to the offline
 * manager. It then clears the selection and moves the panel. Once the view exists, the header is
 * bound when the album request completes and again on each non-null info emission while started.
 * Progress events for this album either refresh the list or rebind one track.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.tencent.wehear.business.album.viewModel.SimpleTrackVO
import com.tencent.wehear.business.album.viewModel.TrackListControllerInAlbum
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.audio.offline.AlbumTrackProgress
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import playlist.PlayListType
import app.scheme.SchemeUrls
import app.recorder.ToastUtil
import app.album2.TrackTimeComparator
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.kotlin.onClick

class AlbumTrackDownloadSelectFragment: BaseTrackDownloadSelectFragment() {
    override fun getAlbumId(): String {
        // The "playListId" argument wins over "albumId"; if neither is present this throws.
        return arguments?.getString("playListId")
            ?: arguments?.getString("albumId") ?: throw RuntimeException("albumId is null")
    }

    override fun getCategoryId(): String {
        return PlayListType.ALBUM.typeName
    }

    override fun onCreateView(): View {
        val l = AlbumTrackDownloadListLayout(requireContext(), false)
        val headerView = l.headerView as AlbumTrackDownloadListHeaderView
        headerView.cancelBtn.onClick {
            // When cancel is invalid the panel just closes; otherwise the selection is dropped and
            // the panel goes back to this album's track list.
            if (isCancelInvalid) {
                pageViewModel.setState(UiState.defaultState)
            } else {
                l.adapter.selectedTracks.clear()
                l.refreshList()
                pageViewModel.setState(UiState(UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_PANEL, PagePanelArg(getAlbumId(), getCategoryId())))
            }
        }
        l.headerView.onClick {
        // Tapping the header opens the player list through the scheme handler, passing the album
        // id as both album and playlist id, then closes the panel.
        schemeHandler.matches(SchemeUrls.create("playerList", false).apply {
            put("albumId", getAlbumId())
            put("playListType", getCategoryId())
            put("playListId", getAlbumId())
        }.build())
        this.pageViewModel.setState(UiState.defaultState)
        }

        l.operationArea.downloadBtn.onClick {
            // The album info is only there once its request has completed
            val addResult = kotlin.runCatching {
                (controller as TrackListControllerInAlbum).albumDeferred.getCompleted().data?.info
            }.getOrNull() ?: return@onClick
            // The selection is copied before it is cleared below, so the offline manager still
            // gets the chosen tracks.
            val downloadTracks = ArrayList<TrackVO>()
            downloadTracks.addAll(l.adapter.selectedTracks)
            controller.submitDownloadIds(l.adapter.selectedTracks.map {
                SimpleTrackVO(it.trackId, it.info.albumId)
            }.toSet())
            l.adapter.selectedTracks.clear()
            val manager = l.adapter.getOfflineManager()
            // Ids reach the manager in TrackTimeComparator order, not in the order the tracks were
            // selected.
            val trackIds = downloadTracks
                .sortedWith(TrackTimeComparator<TrackVO>())
                .map { it.trackId }
            manager.add(
                getAlbumId(),
                trackIds,
                addResult.type,
                getAlbumId(),
                getCategoryId()
            )
            if (isCancelInvalid) {
                // With cancel invalid, the panel closes only when closeIfDownload is set;
                // otherwise it returns to the album track list.
                if (closeIfDownload) {
                    pageViewModel.setState(UiState.defaultState)
                }
            } else {
                pageViewModel.setState(UiState(UiState.OPEN_ALBUM_TRACKLIST_TRACKLIST_PANEL, PagePanelArg(getAlbumId(), getCategoryId())))
            }

            lifecycleScope.launch {
                l.refreshList()
            }
            ToastUtil.show("已开始下载")
            // The operation area is hidden once a download has been handed to the manager.
            rootLayout.operationArea.visibility = View.GONE
        }

        l.downloadTaskArea.stopDownloadBtn.onClick {
           controller.refresh()
           ToastUtil.show("已停止下载")
        }
        // rootLayout must be assigned here because the click handlers and onViewCreated reach the
        // layout through it.
        rootLayout = l
        return l
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            (controller as TrackListControllerInAlbum).albumDeferred.await().data?.info?.let {
                val header = (rootLayout.headerView as AlbumTrackDownloadListHeaderView)
                header.bindAlbum(it)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
           // Collection restarts each time the view reaches STARTED and stops when it leaves that
           // state. collectLatest cancels an unfinished bind when newer info arrives. The cast
           // assumes the flow carries AlbumVO.
           repeatOnLifecycle(Lifecycle.State.STARTED) {
               controller.infoFlow.let {
                   it.collectLatest { info ->
                       if (info != null) {
                           val header = (rootLayout.headerView as AlbumTrackDownloadListHeaderView)
                           header.bindAlbum((info as AlbumVO).info)
                       }
                   }
               }
           }
        }
        // Events for other albums are ignored. Progress of 1 or more reloads the whole list, while
        // smaller values rebind only that track's row.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(AlbumTrackProgress::class.java, {
            if (it.albumId == getAlbumId()) {
                if (it.progress >= 1f) {
                    rootLayout.refreshList()
                } else {
                    rootLayout.adapter.rebindTrack(it.trackId)
                }
            }
        }))
    }
}
