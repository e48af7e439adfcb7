/*
 * Shows a playlist's tracks. The playlist id comes from the fragment arguments, and the layout's
 * recycler view is bound to a TrackListAdapter over the controller's track ids, with header
 * callbacks for play order, fast scroll, offline download and stopping downloads. Tapping a track
 * opens the player list scheme for that track's album. refreshTrackItem either only logs or starts
 * playback through the audio service with a play-list bundle. Once the view exists, coroutines on
 * the view lifecycle push the controller's track-list data into the layout and forward download
 * progress to the adapter, while an EventBus subscription lives from construction until onDestroy.
 */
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
import app.tracklist.ui.offlineClickContinuation
import app.tracklist.ui.togglePlayOrderContinuation
import app.recorder.ToastUtil
import bundles.putPlayListInfo
import com.qmuiteam.qmui.kotlin.onClick

class TrackListFragment : BaseTrackListFragment() {

    /**
     * Subscribes when the fragment instance is constructed, and the returned id is what onDestroy
     * unregisters. Only params whose playListId equals this screen's id reset the page state.
     */
    private val dataUpdateBindId = EventBus.subscribe<PlayListParams> {
        if (it.playListId == albumId) {
            pageViewModel.setState(UiState.defaultState)
        }
    }

    /**
     * Reused as playListType in PagePanelArg and as the source in PlayListKey.
     */
    override val sourceId: String get() = TrackListType.typeName

    fun getAdapter(): TrackOfflineAdapter {
        return trackAdapter
    }

    /**
     * Holds the playlist id rather than an album id and throws when the argument is absent, so
     * arguments must be set before the adapter or any callback reads it.
     */
    override val albumId: String get() {
        return (arguments?.getString("playListId") ?: throw RuntimeException("tracklistId is null"))
    }

    override suspend fun loadPlayPosition(): Int {
        // getCompleted throws if trackListDeferred has not completed yet. The result is the track
        // list's count, or 0 when its data is null.
        return (controller as TrackListControllerInTrackList).trackListDeferred.getCompleted().data?.count ?: DEFAULT_INDEX
    }

    override val trackAdapter: TrackListAdapter by lazy {
        // Lazy, so controller and albumId are first read when onCreate assigns clickListener.
        TrackListAdapter(controller.trackIds, albumId)
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    override fun notifyScrolled() {
        viewLifecycleOwner.lifecycleScope.launch {
            val trackId = arguments?.getString("trackId") ?: ""
            val controllerInUnderList = (controller as TrackListControllerInTrackList)
            // If getTrackVO returns null, the template writes "null" as the albumId in the context
            // string.
            LogCollect.logPlayerAction(
                action = 32,
                scene = PageType.catalog,
                actionContext = "albumId=${controllerInUnderList.getTrackVO(trackId)?.info?.albumId}&trackId=${trackId}&playListId=${albumId}",
                schemeInfo.source
            )
        }
    }

    override fun refreshTrackItem(track: TrackVO, play: Boolean) {
        // With play set, only action 8 is logged and playback is left untouched.
        if (play) {
            LogCollect.logPlayerAction(
                action = 8,
                scene = PageType.player_page,
                actionContext = "albumId=${track.info.albumId}&trackId=${track.trackId}&playListId=${albumId}",
                schemeInfo.source
            )
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                // Falls back to version 0 when no track list VO is available.
                val version = (controller as TrackListControllerInTrackList).getTrackListVO(false)?.version ?: 0L
                controller.audioServiceConnection.play2(
                    track.trackId,
                    Bundle().apply {
                        putPlayListInfo(
                            this,
                            PlayListKey(
                                albumId,
                                sourceId,
                                track.info.albumId,
                                version
                            ),
                            Bundle().apply { putInt("order", controller.playListOrder.value.order) }
                        )
                        putLong("seek_position", -2L)
                    }
                )
            }
            // Both logs run right after launch and do not wait for play2, so they are written even
            // if playback fails.
            LogCollect.logPlayerAction(
                action = 2,
                scene = PageType.player_page,
                actionContext = "albumId=${track.info.albumId}&trackId=${track.trackId}&playListId=${albumId}",
                schemeInfo.source
            )
            LogCollect.logPlayerAction(
                action = 2,
                scene = PageType.catalog,
                actionContext = "albumId=${track.info.albumId}&trackId=${track.trackId}&playListId=${albumId}",
                schemeInfo.source
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tapped track's album id serves as both albumId and playListId, with the album type.
        // After navigating and logging, the page state is reset.
        trackAdapter.clickListener = { trackVO ->
            //进入 tracklist页面
            schemeHandler.matches(
                SchemeUrls.create("playerList", false).apply {
                    put("albumId", trackVO.info.albumId)
                    put("playListType", AlbumJsonType.typeName)
                    put("playListId", trackVO.info.albumId)
                }.build()
            )
            LogCollect.logPlayerAction(
                action = 21,
                scene = PageType.catalog,
                actionContext = "albumId=${trackVO.info.albumId}&trackId=${trackVO.trackId}&playListId=${albumId}",
                schemeInfo.source
            )
            pageViewModel.setState(UiState.defaultState)
        }
    }

    override fun onCreateView(): View {
        val contentLayout = TrackListLayout(requireContext())
            .also {
                it.initLayout()
                // Same lazy instance as trackAdapter.
                it.recyclerView.adapter = getAdapter()

                //clickHeaderLayout
                it.headerView.onClick {

                }

                it.onTogglePlayOrder = { newPosition ->
                    controller.selectSection(newPosition)

                    val order = when (newPosition) {
                        // Maps the selected section to an order value: position 1 gives 2,
                        // position 2 gives 3, and 0 or anything else gives 1.
                        1 -> 2
                        2 -> 3
                        else -> 1
                    }

                    viewLifecycleOwner.lifecycleScope.launch {
                        togglePlayOrderContinuation(this@TrackListFragment, order)
                    }
                }
                it.onFastScrollClick = { position ->
                    scrollToDirection(position, it.recyclerView)
                }
                it.onOfflineClick = { offlineStatus ->
                    when (offlineStatus) {
                        // A finished download only shows a toast. Any other status opens the panel
                        // and runs the offline continuation.
                        OfflineStatus.Finished -> {
                            ToastUtil.showToast("已下载全部内容")
                        }
                        else -> {
                            // NO_POSITION, when no row is laid out, leaves firstItem null and so
                            // the panel trackId null.
                            val firstItem =
                                it.layoutManager.findFirstVisibleItemPosition()
                                    .let { firstItemIndex ->
                                        if (firstItemIndex == RecyclerView.NO_POSITION) {
                                            null
                                        } else {
                                            trackAdapter.getItem(firstItemIndex)
                                        }
                                    }
                            // State 5 carries the playlist id, the source type and the first
                            // visible item's author as trackId.
                            pageViewModel.setState(
                                UiState(
                                    state = 5,
                                    arg = PagePanelArg(
                                        playListId = albumId,
                                        playListType = sourceId,
                                        trackId = firstItem?.author
                                    )
                                )
                            )
                            viewLifecycleOwner.lifecycleScope.launch {
                                offlineClickContinuation(this@TrackListFragment)
                            }
                        }
                    }
                }
                it.downloadTaskArea.stopDownloadBtn.onClick {
                    // The controller is refreshed before the toast confirms the stop.
                    controller.refresh()
                    ToastUtil.showToast("已停止下载")
                }
            }
        contentLayout.recyclerView.apply {
            // With no item animator, rows rebind on frequent progress updates without change
            // animations.
            itemAnimator = null
            addOnScrollListener(TrackListScrollListener(this@TrackListFragment))
        }
        // Must be assigned before returning, since onViewCreated and its coroutines read
        // rootLayout.
        rootLayout = contentLayout

        return contentLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs in onDestroy rather than onDestroyView because the subscription belongs to the
        // fragment instance, not to its view.
        EventBus.unregister(PlayListParams::class.java, subscriberId = dataUpdateBindId)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 先访问一次 rootLayout.headerView
        rootLayout.headerView
        (controller as TrackListControllerInTrackList).let { ctl ->
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // Suspends until the controller's deferred completes. Null data ends this
                // coroutine without touching the layout.
                val trackListVO = ctl.trackListDeferred.await().data ?: return@launchWhenStarted
                rootLayout.trackListFlow.value = trackListVO
                // Reads the summary's value only once here, so later summary changes are not
                // applied by this call.
                updateOfflineStatus(rootLayout, ctl.observeSummary().value, trackListVO.count)

            }
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // Collection restarts each time the view reaches STARTED and is cancelled on stop.
                // collectLatest drops unfinished handling of an older value.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    ctl.currentTrack.collectLatest {
                        if (it != null) {
                            // Null values are skipped, and any non-null value that is not a
                            // TrackListVO makes this cast throw.
                            rootLayout.trackListFlow.value = it as TrackListVO
                        }
                    }
                }
            }
            // The observer is tied to the view lifecycle. Progress is forwarded only for tracks in
            // trackIds2 with progress below 1f, so a null trackIds2 or a completed event (1.0)
            // never reaches onDownloadProgress.
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(AlbumTrackProgress::class.java, { progress ->
                if (ctl.trackIds2?.contains(progress.trackId) == true && progress.progress < 1f) {
                    trackAdapter.onDownloadProgress(progress.trackId, progress.progress)
                }
            }))
        }
    }

}
