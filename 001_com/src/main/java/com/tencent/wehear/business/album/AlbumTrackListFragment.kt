/*
 * Shows one album's track list and connects the layout's callbacks to scheme navigation,
 * page-panel state, playback and action logging. The album id is read from the fragment arguments.
 * The controller, cast to TrackListControllerInAlbum, supplies the album, the current track and
 * the sync state. Album values are written into rootLayout.albumFlow, which the header, the
 * offline status and the album-change listener then read. onCreateView assigns rootLayout, so it
 * must run before onViewCreated, where coroutines tied to the view lifecycle start collecting.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.datasource.getUserId
import app.album2.TrackListAdapter
import app.album2.TrackListScrollListener
import app.album2.TrackOfflineAdapter
import com.tencent.wehear.business.album.viewModel.TrackListControllerInAlbum
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.audio.offline.AlbumTrackProgress
import app.pagepanel.PagePanelArg
import app.pagepanel.UiState
import app.audio.connect.PlayListKey
import playlist.PlayListType
import bundles.putPlayListInfo
import app.article.PageType
import app.scheme.SchemeUrls
import util.FragmentScopes
import app.album.AlbumService
import app.getSessionOrNull
import com.qmuiteam.qmui.kotlin.onClick
import app.recorder.ToastUtil

class AlbumTrackListFragment : BaseTrackListFragment() {
    override fun getHashSchemeName(): String = "menu"

    /**
     * The adapter is built the first time trackAdapter is read, using controller.trackIds and
     * albumId at that moment. Every later read returns that same instance.
     */
    private val adapterLazy = lazy {
        TrackListAdapter(controller.trackIds, albumId).also { adapter ->
            adapter.moreClickCallback = AlbumItemClickHandler(this)
        }
    }

    override val trackAdapter: TrackOfflineAdapter
        get() = adapterLazy.value

    /**
     * Takes the "albumId" argument first and falls back to "playListId". It throws if both are
     * missing or arguments is null. The value is looked up again on every access.
     */
    override val albumId: String
        get() = arguments?.getString("albumId")
            ?: arguments?.getString("playListId")
            ?: throw RuntimeException("albumId is null")
    override val sourceId: String
        get() = PlayListType.ALBUM.typeName

    /**
     * getCompleted throws if albumDeferred has not completed yet, so this may only be called after
     * the album has loaded. It returns the album's trackCount, or 0 when data or info is null.
     */
    override suspend fun loadPlayPosition(): Int {
        val controller = controller as TrackListControllerInAlbum
        return controller.albumDeferred.getCompleted().data?.info?.trackCount ?: 0
    }

    override fun onCreateView(): View {
        val root = AlbumTrackListLayout(requireContext())
        root.initLayout()
        root.recyclerView.adapter = trackAdapter
        // A header tap opens the player list for this album, logs action 21 with the optional
        // trackId argument (empty when absent), and then resets the page panel to its default
        // state.
        root.headerView.onClick {
            val schemeUrl = SchemeUrls.create("playerList", false).apply {
                put("albumId", albumId)
                put("playListType", sourceId)
                put("playListId", albumId)
            }.build()
            schemeHandler.matches(schemeUrl)

            LogCollect.logPlayerAction(
                21,
                PageType.catalog,
                "albumId=$albumId&trackId=${arguments?.getString("trackId") ?: ""}&playListId=$albumId",
                schemeInfo.source
            )
            pageViewModel.setState(UiState.defaultState)
        }
        root.onTogglePlayOrder = {
            controller.selectSection(it)
            val rank = when (it) {
                1 -> 2
                2 -> 3
                else -> 1
            }
            LogCollect.logPlayerAction(
                31,
                PageType.catalog,
                "albumId=$albumId&trackId=${arguments?.getString("trackId") ?: ""}&playListId=$albumId&rank=$rank",
                schemeInfo.source
            )
        }
        root.onAdjustOrderClick = {
            val schemeUrl = SchemeUrls.create("editPodcastTrackList", false).apply {
                put("albumId", albumId)
                put("ps", 1)
                put("disableLeftDismissGesture", 1)
                put("disableDownDismissGesture", 1)
                put("hideNavigationBar", 1)
            }.build()
            schemeHandler.matches(schemeUrl)
        }
        root.onFastScrollClick = { scrollToDirection(it, root.recyclerView) }
        root.onOfflineClick = {
            if (it == OfflineStatus.Finished) {
                ToastUtil.show("已下载全部内容")
            } else {
                // Despite its name, tracks holds the author of the first visible item. It is null
                // when no row is visible (NO_POSITION) or the adapter has no item at that index.
                val tracks = root.layoutManager.findFirstVisibleItemPosition().let {index ->
                    if (index == RecyclerView.NO_POSITION) null else {
                        trackAdapter.getItem(index)?.author
                    }
                }
                val arg = PagePanelArg(albumId, sourceId, tracks)
                // Opens panel state 5 with the album, source and that author.
                pageViewModel.setState(
                    UiState(
                        5,
                        arg,
                    )
                )
                LogCollect.logPlayerAction(
                    29,
                    PageType.catalog,
                    "albumId=$albumId&trackId=${arguments?.getString("trackId") ?: ""}&playListId=$albumId",
                    schemeInfo.source
                )
            }
        }
        root.downloadTaskArea.stopDownloadBtn.onClick {
            // Refreshes the controller first and then tells the user that downloading stopped.
            controller.refresh()
            ToastUtil.show("已停止下载")
        }
        val recyclerView =  root.recyclerView
        // With no item animator, adapter updates such as download progress redraw the rows
        // directly, without the default change animation.
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(TrackListScrollListener(this))
        // The view-lifecycle collectors in onViewCreated read rootLayout, so it has to be set here
        // before returning.
        rootLayout = root
        return root
    }

    override fun notifyScrolled() {
        LogCollect.logPlayerAction(
            32,
            PageType.catalog,
            "albumId=$albumId&trackId=${arguments?.getString("trackId") ?: ""}&playListId=$albumId",
            schemeInfo.source
        )
    }

    override fun refreshTrackItem(item: TrackVO, didPlay: Boolean) {
        // If didPlay is true, only action 8 is logged. Otherwise the track starts in the album
        // play list using the controller's current order, and action 2 is logged twice: once for
        // the player page and once for the catalog.
        val pageType = PageType.player_page

        // 埋Log
        if(didPlay) {
            LogCollect.logPlayerAction(
                8,
                pageType,
                "albumId=$albumId&trackId=${item.info.trackId}&playListId=$albumId",
                schemeInfo.source
            )
        } else {
            controller.audioServiceConnection.play2(
                mediaId = item.info.trackId,
                extras = Bundle().also {
                    putPlayListInfo(
                        bundle = it,
                        key = PlayListKey(
                            playListId = albumId,
                            playListType = PlayListType.ALBUM.typeName,
                            albumId = albumId,
                            0L,
                        ),
                        extra = Bundle().apply { putInt("order", controller.playListOrder.value.order) }
                    )
                    it.putLong("seek_position", -2)
                }
            )
            LogCollect.logPlayerAction(
                2,
                pageType,
                "albumId=$albumId&trackId=${item.info.trackId}&playListId=$albumId",
                schemeInfo.source
            )
            LogCollect.logPlayerAction(
                2,
                PageType.catalog,
                "albumId=$albumId&trackId=${item.info.trackId}&playListId=$albumId",
                schemeInfo.source
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // firstNewItemPosition holds a position other than NO_POSITION only when a new item was
        // marked. In that case the album's update flag is cleared in the session scope. This is
        // skipped entirely when there is no session.
        if (firstNewItemPosition != RecyclerView.NO_POSITION) {
            getSessionOrNull()?.launch {
                AlbumService.cleanUpdateFlag(albumId)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val controller = controller as TrackListControllerInAlbum
        // Waits for the album to load. A null result leaves the layout untouched. Otherwise it
        // publishes the album and computes the offline status from the current sync state and the
        // album's track count.
        FragmentScopes.scopeOf(viewLifecycleOwner).launchWhenCreated {
            val album = controller.albumDeferred.await().data
            if (album == null) {
                return@launchWhenCreated
            }
            rootLayout.albumFlow.value = album
            updateOfflineStatus(rootLayout, controller.syncStateFlow.value, album.info.trackCount)
        }
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver(AlbumTrackProgress::class.java, {
                if (it.albumId == albumId && it.progress < 1f) {
                    trackAdapter.onDownloadProgress(it.trackId, it.progress)
                }
            })
        )
        FragmentScopes.scopeOf(viewLifecycleOwner).launchWhenCreated {
            // Collection restarts each time the view reaches STARTED. collectLatest drops a value
            // still being handled when a newer one arrives. Null values leave albumFlow unchanged.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.currentTrack.collectLatest {
                    if (it != null) {
                        rootLayout.albumFlow.value = it as AlbumVO
                    }
                }
            }
        }
        FragmentScopes.scopeOf(viewLifecycleOwner).launchWhenStarted {
            // Events for other albums are ignored, as are events arriving before albumFlow has a
            // value. Tracks are selected only when the signed-in user's id equals the album's
            // authorVid.
            WRRCTNativeEvent.albumChangedFlow.collectLatest { albumId ->
                if (albumId != this@AlbumTrackListFragment.albumId) return@collectLatest
                val albumInfo = rootLayout.albumFlow.value ?: return@collectLatest
                val session = getSessionOrNull()
                if (session != null && albumInfo.authorVid == session.getUserId()) {
                    controller.selectTracks(true)
                }
            }
        }
    }
}
