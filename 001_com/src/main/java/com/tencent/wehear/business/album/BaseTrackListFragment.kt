/*
 * Shows an album's track list inside a panel fragment and keeps it in step with playback,
 * downloads and membership. A controller taken from the fragment's view model supplies flows.
 * onViewCreated collects each flow while the view is at least STARTED and pushes the values into
 * trackAdapter, rootLayout and fields such as tracks and playingPosition. onTrackListChanged turns
 * each list resource into a loading, content, error or empty view. Row clicks either open the
 * member page, report a tap on the playing track, request playback through a TrackClickEffect, or
 * open the sketch recording scheme. Subclasses supply the adapter, ids, layout and scroll
 * callbacks.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.track.OfflineCount
import app.album2.PlaybackSnapshot
import app.album2.TrackClickEffect
import app.album2.TrackOfflineAdapter
import app.album2.shouldShowMemberLock
import app.article.PageType
import app.audio.playback.BlankPlaybackHolder
import app.audio.playback.PlaybackComponent
import app.audio.playback.PlaybackSnapshot as PlaybackRef
import app.central.AppLoggers
import app.central.MemberRepository
import of.AppScope
import com.qmuiteam.qmui.kotlin.dip
import app.unlock.goMemberReport
import app.pagepanel.UiState
import app.scheme.SchemeUrls
import app.theme.AlbumPlayLogger
import app.track.TrackInfo
import app.track.TrackSketchItem
import app.ui.dispatch.ClickHandler
import app.util2.CommonUtils
import com.tencent.wehear.arch.PanelBasicFragment
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.business.album.viewModel.BaseTrackListController
import com.tencent.wehear.business.album.viewModel.TrackListViewModel
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.weread.ds.hear.track.TrackVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.Resource
import resource.LoadStatus
import ui.scroll.ScrollEdge
import ui.scroll.ScrollPositionDecoration

abstract class BaseTrackListFragment : PanelBasicFragment() {
    companion object {
        /**
         * Fallback row for scrollToDirection when playingPosition is negative; the list scrolls to
         * its top.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Subclasses must assign this before onViewCreated runs, because that method reads it at once.
     * Reading an unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var rootLayout: BaseTrackListLayout

    var trackListResult: Resource<List<TrackInfo>>? = null

    /**
     * The last non-empty list taken in by onTrackListChanged. It stays null until one arrives, and
     * sketch clicks and resolveTrackId find nothing while it is null.
     */
    var tracks: List<TrackInfo>? = null

    var collectJob: Job? = null
    var newItemsJob: Job? = null

    private val viewModel: TrackListViewModel by viewModels()

    var firstLoad = true

    /**
     * Shared playback view handed to trackAdapter.setListener. It starts from the blank state and
     * metadata. resolvePlayRecord sets its playListRecord, and onTrackListChanged sets its
     * playlistKey.
     */
    val playerState = PlaybackSnapshot(
        emptyMap(),
        PlaybackRef(BlankPlaybackHolder.blankPlaybackState, BlankPlaybackHolder.blankMetadata),
        null,
        null,
        0
    )

    internal fun updatePlayingPosition(index: Int) {
        AppLoggers.get().i(TAG, "playingPosition: $index")
        playingPosition = index
    }

    /**
     * Index of the playing row, fed from controller.playingPosition. It is -1 until the first
     * value arrives. ScrollPositionDecoration reads it through a lambda, so it always sees the
     * current value.
     */
    var playingPosition = -1

    /**
     * Index of the first list item whose isDeleted is true, or -1 when no item has it set. It is
     * written on each non-empty list.
     */
    var firstNewItemPosition = -1
    /**
     * Row of the album's play record within tracks, or -1. On the first load, onTrackListChanged
     * scrolls here after clamping the value to at least 0.
     */
    var lastPlayPosition = -1

    abstract val trackAdapter: TrackOfflineAdapter

    abstract val sourceId: String

    abstract val albumId: String

    abstract suspend fun loadPlayPosition(): Int


    /**
     * The controller is looked up in the view model by albumId and sourceId on first access. Both
     * abstract values must therefore be ready by then, and the same controller serves the fragment
     * for as long as that view model lives.
     */
    val controller: BaseTrackListController by lazy {
        viewModel.getOrCreateController(
            albumId,
            sourceId
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clicks on TrackVO rows are checked in order: member lock, then a repeat tap on the track
        // already playing, then a playback request. Clicks on TrackSketchItem rows open the sketch
        // recorder instead.
        trackAdapter.onItemClick = { _, _, track ->
            when (track) {
                is TrackVO -> {
                    val currentShowTrackId = controller.trackIds.value
                    // The lock is checked against whether the track is among the controller's
                    // trackIds and against the current member info. It only takes effect when the
                    // host activity is a WeHearFragmentActivity.
                    if (shouldShowMemberLock(
                            track,
                            currentShowTrackId.contains(track.trackId),
                            CommonUtils.getKoin().get<MemberRepository>().memberInfo().value as MemberInfo?
                        ) && activity is WeHearFragmentActivity
                    ) {
                        // The member page is opened in the app-wide scope on the main thread, so a
                        // click does not depend on this fragment's own scope.
                        AppScope.launch(Dispatchers.Main) {
                            goMemberReport(schemeHandler, sourceId)
                        }
                    } else if (controller.audioServiceConnection.playbackState.value.state == PlaybackStateCompat.STATE_PLAYING &&
                        controller.audioServiceConnection.mediaMetadata.value
                            .getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == track.trackId
                    ) {
                        // 如果点击的是正在播放的位置
                        AlbumPlayLogger.reportPlayback(
                            controller.audioServiceConnection,
                            PlaybackComponent.player
                        )
                        // The click matches the media id of what is playing and the state is
                        // STATE_PLAYING, so no new playback is requested. Only the report and the
                        // row refresh happen.
                        refreshTrackItem(track, true)
                    } else {
                        // 请求跳转到指定的作品播放位置
                        val playTrack: TrackVO? = if (track.isSketch) {
                            // 在所有作品中重新查找对应的作品
                            tracks?.let { list ->
                                controller.findTrack(list, track.trackId)
                            }
                        } else {
                            track
                        }

                        // If tracks is null or the sketch's trackId is not found, playTrack is
                        // null and the click does nothing.
                        playTrack?.let { target ->
                            notifyEffect(
                                TrackClickEffect(
                                    albumId,
                                    sourceId,
                                    target.trackId,
                                    track.isSketch
                                )
                            )

                            refreshTrackItem(target, false)

                            // 当点击时，如果Panel没处于展开状态，需要将Panel展开
                            if (pageViewModel.panelState.value.state != UiState.ON_START) {
                                // A click on a track also brings the panel to its default state
                                // whenever it is not ON_START.
                                pageViewModel.setState(UiState.defaultState)
                            }
                        }
                    }
                }

                is TrackSketchItem -> {
                    // 打开创作
                    val recordSketchScheme = SchemeUrls.create("recordSketch", true)
                    // The sketch id goes in as a string param, and sketch_need_save_draft is set
                    // to "0" before the URL is built and handed to schemeHandler.
                    recordSketchScheme.params["id"] = track.sketch.id.toString()
                    recordSketchScheme.addParam("sketch_need_save_draft", "0")
                    val url = recordSketchScheme.build()
                    schemeHandler.matches(url)
                }
            }
        }
    }

    override fun getStyleColor(context: Context): Int {
        // Returns 172 dp converted to pixels for the given context's density.
        return context.dip(172)
    }

    override fun onResume() {
        super.onResume()

        // The selection is refreshed only if dirty was already set. dirty is set to true after the
        // check, so a later resume refreshes again unless something else clears the flag in
        // between.
        controller.apply {
            if (dirty) {
                selectTracks(true, true)
            }
            dirty = true
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Any job held in collectJob is cancelled and dropped when the fragment stops.
        collectJob?.cancel()
        collectJob = null
    }

    abstract fun notifyScrolled()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootLayout.headerView

        // Each of these blocks collects one flow only while the view is STARTED. Collection is
        // cancelled on stop and starts again on the next start, so updates never reach a stopped
        // view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.trackList.collect { onTrackListChanged(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.playingPosition.collect { updatePlayingPosition(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each metadata change rechecks whether the playing media is in the list, which
                // can load or clear the stored play record.
                controller.audioServiceConnection.mediaMetadata.collect { resolvePlayRecord() }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.observeSummary().collect {
                    // The downloaded count is compared against controller.playListSize, not
                    // against the number of rows shown.
                    updateOfflineStatus(rootLayout, it, controller.playListSize)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.observeOfflineTracks().collect {
                    trackAdapter.setDownloadMap(downloadStateMap = it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.playListOrder.collect { order ->
                    trackAdapter.playOrder = order.order
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.audioServiceConnection.playbackState.collect {
                    trackAdapter.notifyPlaybackStateChanged(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.trackIds.collect {
                    trackAdapter.currentShowTrackId = it
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectProgress()
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                rootLayout.fastScrollFlow.collect { scrollEdge ->
                    rootLayout.updateFastScroll(scrollEdge)
                }
            }
        }

        // The decoration reports which edge the playing row lies toward. It does this by writing
        // fastScrollFlow, and the collector above passes that value to updateFastScroll.
        rootLayout.recyclerView.addItemDecoration(
            ScrollPositionDecoration({ playingPosition }, { scrollEdge ->
                rootLayout.fastScrollFlow.value = scrollEdge
            })
        )
    }

    abstract fun refreshTrackItem(track: TrackVO, isPlaying: Boolean)

    // 当前播放的作品不在列表中时，读取本专辑的播放记录
    internal suspend fun resolvePlayRecord() {
        // Each item's author is compared with the playing media id. When tracks is null the result
        // is false, so the record is loaded.
        val containsPlaying = tracks?.map { it.author }
            ?.contains(playerState.playlistRef.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) == true
        if (containsPlaying) {
            playerState.playListRecord = null
        } else {
            // The play record is read on the IO dispatcher. Writing playListRecord afterwards
            // happens back in the caller's context.
            playerState.playListRecord = withContext(Dispatchers.IO) {
                controller.loadPlayListRecord()
            }
        }
    }

    fun updateOfflineStatus(
        rootLayout: BaseTrackListLayout,
        offlineCount: OfflineCount,
        totalCount: Int,
    ) {
        // Example with totalCount 20: finishedCount 20 gives Finished; finishedCount 12 with
        // inProcessCount 8 gives Queued; anything else gives null. A totalCount of 0 with nothing
        // finished also gives Finished.
        rootLayout.offlineStatusFlow.value =
            if (offlineCount.finishedCount == totalCount) {
                OfflineStatus.Finished
            } else if (offlineCount.finishedCount + offlineCount.inProcessCount == totalCount) {
                OfflineStatus.Queued
            } else null
    }

    override fun getHashSchemeName(): String {
        return "menu"
    }

    override fun getBusinessScene(): PageType {
        return PageType.catalog
    }

    override val schemeInfo: SchemeParts get() {
        // Keeps the params of the inherited scheme but names it "catalog".
        return SchemeParts("catalog", super.schemeInfo.params)
    }

    // 按播放顺序在列表中查找媒体对应的作品 id
    internal fun resolveTrackId(mediaId: String?, order: Int): String? {
        // Order 0 searches tracks as they are and order 1 searches a shuffled copy. With either
        // order, a null list or mediaId yields null. Any other order returns mediaId unchanged.
        return when (order) {
            0 -> {
                val list = tracks
                if (list != null && mediaId != null) {
                    controller.findTrack(list, mediaId)?.trackId
                } else null
            }

            1 -> {
                val list = tracks
                if (list != null && mediaId != null) {
                    controller.findTrack(list.shuffled(), mediaId)?.trackId
                } else null
            }

            else -> mediaId
        }
    }

    fun scrollToDirection(direction: ScrollEdge, recyclerView: RecyclerView) {
        // An empty or missing adapter makes every direction a no-op, so the Bottom case never
        // scrolls to -1.
        if ((rootLayout.recyclerView.adapter?.itemCount ?: 0) <= 0) return
        when (direction) {
            ScrollEdge.Top -> {
                recyclerView.scrollToPosition(0)
                notifyScrolled()
            }

            ScrollEdge.Bottom -> {
                recyclerView.scrollToPosition((rootLayout.recyclerView.adapter?.itemCount ?: 0) - 1)
                notifyScrolled()
            }

            else -> {
                // handled marks whether the LinearLayoutManager path ran, so the plain
                // scrollToPosition below only runs for other layout managers.
                var handled = false
                if (recyclerView.layoutManager is LinearLayoutManager) {
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // The position must be below the item count. If the adapter is null the bound
                    // is -1, which rejects every position. Example: with 10 items, playingPosition
                    // 4 scrolls to row 4 at offset 0, and -1 falls back to DEFAULT_INDEX 0.
                    if (playingPosition < (rootLayout.recyclerView.adapter?.itemCount
                            ?: -1) && playingPosition <= rootLayout.recyclerView.adapter!!.itemCount
                    ) {
                        linearLayoutManager.scrollToPositionWithOffset(
                            playingPosition.takeIf { it >= 0 }?.let { index ->
                                index.takeIf {
                                    it <= rootLayout.recyclerView.adapter!!.itemCount
                                } ?: rootLayout.recyclerView.adapter!!.itemCount
                            } ?: DEFAULT_INDEX, 0
                        )
                        handled = true
                    }
                }

                if (!handled && playingPosition < (rootLayout.recyclerView.adapter?.itemCount
                        ?: -1) && playingPosition <= rootLayout.recyclerView.adapter!!.itemCount
                ) {
                    val scrollToIndex = playingPosition.takeIf { it >= 0 }?.let { index ->
                        index.takeIf {
                            it <= rootLayout.recyclerView.adapter!!.itemCount
                        } ?: rootLayout.recyclerView.adapter!!.itemCount
                    } ?: DEFAULT_INDEX

                    recyclerView.scrollToPosition(scrollToIndex)
                }
                // notifyScrolled runs for this direction even when neither scroll path applied.
                notifyScrolled()
            }
        }
    }

    /**
     * LOADING always shows the spinner. Any non-empty list is shown whatever its state. An empty
     * or null value shows error or empty text only on SUCCESS; in other states nothing changes.
     */
    internal fun onTrackListChanged(resource: Resource<List<TrackInfo>>) {
        // 1: 加载中
        if (resource.state == LoadStatus.LOADING) {
            rootLayout.showLoading()
            return
        }
        val list = resource.value
        if (!list.isNullOrEmpty()) {
            tracks = list

            val newItemIndex = list.indexOfFirst {
                it.isDeleted
            }

            AppLoggers.get().i(TAG, "firstNewItemPosition: $newItemIndex")
            firstNewItemPosition = newItemIndex
            // The play record comes from the previous resolvePlayRecord call. The fresh lookup
            // launched just below only affects the next list update.
            lastPlayPosition = playerState.playListRecord?.trackId?.let { trackId ->
                tracks?.indexOfFirst { it.author == trackId }
            } ?: -1
            AppLoggers.get().i(TAG, "lastPlayPosition: $lastPlayPosition")
            // Any earlier record lookup is cancelled first, so a burst of list updates leaves at
            // most one running.
            newItemsJob?.cancel(null)
            newItemsJob = lifecycleScope.launch {
                resolvePlayRecord()
            }

            // The playing media id is mapped to a track id under the current play order before the
            // adapter gets playerState.
            playerState.playlistKey = resolveTrackId(
                playerState.playlistRef.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
                controller.playListOrder.value.order
            )
            trackAdapter.setListener(playerState)
            // The scroll runs in the submit callback, after the diff is applied, and only for the
            // first non-empty list. Later updates keep the user's position.
            trackAdapter.submitList(list) {
                if (firstLoad) {
                    firstLoad = false
                    rootLayout.recyclerView.scrollToPosition(lastPlayPosition.coerceAtLeast(0))
                }
            }
            return
        }
        // 3: 加载结束
        if (resource.state == LoadStatus.SUCCESS) {
            // A finished load with nothing to show becomes an error view with a retry action if it
            // failed, or an empty view otherwise.
            if (resource.hasFailed()) {
                rootLayout.showError(
                    "播放列表加载失败",
                    "",
                    "重试",
                    ClickHandler(this, 2)
                )
            } else {
                rootLayout.showEmpty("播放列表为空")
            }
        }
    }

}
