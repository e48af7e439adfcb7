package com.tencent.wehear.business.trackList

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.album2.TrackListScrollListener
import app.album2.TrackOfflineAdapter
import com.tencent.wehear.business.album.BaseTrackListFragment
import com.tencent.wehear.business.trackList.viewModel.TrackListControllerInTrackList
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.weread.ds.hear.track.TrackVO
import app.bus.EventBus
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.TrackListType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import hear.tracklist.TrackListVO
import app.audio.offline.AlbumTrackProgress
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import app.audio.connect.PlayListKey
import app.article.PageType
import app.scheme.SchemeUrls
import app.tracklist.ui.PlayListParams
import app.tracklist.ui.TrackListAdapter
import app.recorder.ToastUtil
import com.qmuiteam.qmui.kotlin.onClick as doOnClick

class TrackListFragment : BaseTrackListFragment() {

    /**
     * Subscribed when the fragment is constructed and unregistered in onDestroy. Only events whose
     * playListId matches this list reset the page state; events for other lists are ignored.
     */
    private val dataUpdateBindId = EventBus.subscribe<PlayListParams> {
        if (it.playListId == getAlbumId()) {
            pageViewModel.setState(UiState.defaultState)
        }
    }

    override fun getSourceId(): String = TrackListType.typeName

    override fun getAdapter(): TrackOfflineAdapter {
        return trackAdapter
    }

    override fun getAlbumId(): String {
        // Throws when the "playListId" argument is missing. The lazy adapter calls this, so the
        // argument must be set before the adapter is first used.
        return (arguments?.getString("playListId") ?: throw RuntimeException("tracklistId is null"))
    }

    override suspend fun loadPlayPosition(): Int {
        // Falls back to DEFAULT_INDEX (0) when the loaded list value is null. getCompleted expects
        // the load to have finished already, so this must not be called before then.
        return (controller as TrackListControllerInTrackList).async.getCompleted().value?.count ?: DEFAULT_INDEX
    }

    private val trackAdapter: TrackListAdapter by lazy {
        TrackListAdapter(controller.trackIds, getAlbumId())
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    override fun logActionGoTopOrBottom() {
        viewLifecycleOwner.lifecycleScope.launch {
            val trackId = arguments?.getString("trackId") ?: ""
            val controllerInUnderList = (controller as TrackListControllerInTrackList)
            LogCollect.logPlayerAction(
                action = 32,
                page = PageType.catalog,
                content = "albumId=${controllerInUnderList.getTrackVO(trackId)?.track?.albumId}&trackId=${trackId}&playListId=${getAlbumId()}",
                schemeInfo.source
            )
        }
    }

    override fun onClickTrackAction(track: TrackVO, play: Boolean) {
        if (play) {
            LogCollect.logPlayerAction(
                action = 8,
                page = PageType.player_page,
                content = "albumId=${track.track.albumId}&trackId=${track.track.trackId}&playListId=${getAlbumId()}",
                schemeInfo.source
            )
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                // If the track list is not available yet, the play key carries version 0.
                val version = (controller as TrackListControllerInTrackList).getTrackListVO(false)?.version ?: 0L
                controller.audioServiceConnection.play2(
                    track.track.trackId,
                    Bundle().apply {
                        ToastUtil.putPlayKey(
                            this,
                            PlayListKey(
                                getAlbumId(),
                                getSourceId(),
                                track.track.albumId,
                                version
                            ),
                            playOrder = controller.playListOrder.value.order
                        )
                        putLong("seek_position", -2L)
                    }
                )
            }
            // The same action is logged twice, once for the player page and once for the catalog
            // page.
            LogCollect.logPlayerAction(
                action = 2,
                page = PageType.player_page,
                content = "albumId=${track.track.albumId}&trackId=${track.track.trackId}&playListId=${getAlbumId()}",
                schemeInfo.source
            )
            LogCollect.logPlayerAction(
                action = 2,
                page = PageType.catalog,
                content = "albumId=${track.track.albumId}&trackId=${track.track.trackId}&playListId=${getAlbumId()}",
                schemeInfo.source
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tapping a track opens that track's own album as the player list. Its albumId is used as
        // both albumId and playListId.
        trackAdapter.clickListener = { trackVO ->
            //进入 tracklist页面
            schemeHandler.matches(
                SchemeUrls.create("playerList", false).apply {
                    put("albumId", trackVO.track.albumId)
                    put("playListType", AlbumJsonType.typeName)
                    put("playListId", trackVO.track.albumId)
                }.build()
            )
            LogCollect.logPlayerAction(
                action = 21,
                page = PageType.catalog,
                content = "albumId=${trackVO.track.albumId}&trackId=${trackVO.track.trackId}&playListId=${getAlbumId()}",
                schemeInfo.source
            )
            pageViewModel.setState(UiState.defaultState)
        }
    }

    override fun onCreateView(): View {
        val contentLayout = TrackListLayout(requireContext())
            .also {
                it.initLayout()
                it.recyclerView.adapter = getAdapter()

                //clickHeaderLayout
                it.headerView.doOnClick {

                }

                // Maps the selected section to a play order: section 1 → 2, section 2 → 3, and any
                // other section (for example 0) → 1.
                it.onTogglePlayOrder = { newPosition ->
                    controller.selectSection(newPosition)

                    val order = when (newPosition) {
                        1 -> 2
                        2 -> 3
                        else -> 1
                    }

                    viewLifecycleOwner.lifecycleScope.launch {
                        controller.togglePlayOrder(order)
                    }
                }
                it.onFastScrollClick = { position ->
                    scrollToDirection(position, it.recyclerView)
                }
                it.onOfflineClick = { offlineStatus ->
                    when (offlineStatus) {
                        OfflineStatus.Finished -> {
                            ToastUtil.showToast("已下载全部内容")
                        }
                        else -> {
                            val firstItem =
                                it.layoutManager.U0()
                                    .let { firstItemIndex ->
                                        if (firstItemIndex == RecyclerView.NO_POSITION) {
                                            null
                                        } else {
                                            trackAdapter.getItem(firstItemIndex)
                                        }
                                    }
                            pageViewModel.setState(
                                UiState(
                                    state = 5,
                                    pagePanelArg = PagePanelArg(
                                        albumId = getAlbumId(),
                                        sourceId = getSourceId(),
                                        trackAuthor = firstItem?.author
                                    )
                                )
                            )
                            viewLifecycleOwner.lifecycleScope.launch {
                                controller.offlineTrack()
                            }
                        }
                    }
                }
                // Stopping a download only refreshes the controller and shows a toast. Nothing
                // else is reset here.
                it.downloadTaskArea.stopDownloadBtn.doOnClick {
                    controller.refresh()
                    ToastUtil.showToast("已停止下载")
                }
            }
        contentLayout.recyclerView.apply {
            itemAnimator = null
            k(TrackListScrollListener(this@TrackListFragment))
        }
        // onViewCreated reads rootLayout, so it must be assigned before the view is returned.
        rootLayout = contentLayout

        return contentLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(PlayListParams::class.java, bindId = dataUpdateBindId)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 先访问一次 rootLayout.headerView
        rootLayout.headerView
        (controller as TrackListControllerInTrackList).let { ctl ->
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // If the loaded value is null, the coroutine returns without setting the header
                // flow or the offline status.
                val trackListVO = ctl.async.await().value ?: return@launchWhenStarted
                rootLayout.trackListFlow.value = trackListVO
                updateOfflineStatus(rootLayout, ctl.downloadStatusFlow.value, trackListVO.count)

            }
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // Collection restarts each time the view reaches STARTED. collectLatest drops work
                // for an older value when a new one arrives.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    ctl.currentTrack.collectLatest {
                        // Null emissions are skipped, so the header keeps showing the last
                        // non-null list.
                        if (it != null) {
                            rootLayout.trackListFlow.value = it as TrackListVO
                        }
                    }
                }
            }
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(AlbumTrackProgress::class.java, { progress ->
                if (ctl.trackIds2?.contains(progress.trackId) == true && progress.progress < 1f) {
                    trackAdapter.onDownloadProgress(progress.trackId, progress.progress)
                }
            }))
        }
    }

}
