/*
 * Shows an album's track list in a panel and keeps its header, download area and rows in step with
 * the album view model. Each view-model stream is observed in onViewCreated and feeds the adapter
 * or the header. New track lists wait in pendingTracks until the progress count reads 1, and are
 * then submitted. After each submission the selected track is applied to the shared playback
 * state, and a coroutine scrolls to it. A user drag cancels that scroll, and onStart and onStop
 * re-arm the flags that gate it.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.tencent.wehear.R
import org.koin.core.context.GlobalContext
import app.audio.playback.BlankPlaybackHolder
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.combo.rv.JumpMode
import com.tencent.wehear.combo.rv.JumpModeBinder
import app.central.SchemeMatcher
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackItem
import app.scheme.SchemeUrls
import app.audio.offline.AlbumTrackProgress
import app.recorder.ToastUtil
import com.tencent.wehear.ui.helper.attachHeader

import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUISpanHelper
import androidx.lifecycle.observe
import com.tencent.wehear.business.album.AlbumTrackPanelLayout
import com.tencent.wehear.core.storage.entity.TrackEntity

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

abstract class AlbumTrackBaseListFragment : AlbumPanelFragment() {

    /**
     * The list most recently submitted to the adapter. The selected-track lookup and the scroll
     * jobs search it.
     */
    private var trackList: List<TrackItem>? = null

    /**
     * One mutable object that observers change in place and hand to the adapter after each change.
     */
    protected val playbackState = PlaybackState(emptyMap(), "", false, 0L, 0L)

    protected val adapter = TrackAdapter()

    protected lateinit var rootLayout: AlbumTrackPanelLayout

    /**
     * Index of the selected track in trackList, or -1 until it is found. The jump button reads it
     * to choose its mode and its target.
     */
    protected var scrollPosition = -1

    /**
     * A list that arrived while the progress count was not 1. A newer list replaces it, so only
     * the latest is submitted.
     */
    private var pendingTracks: List<TrackItem>? = null

    /**
     * At most one scroll coroutine runs at a time. Each new launch cancels the previous one, and
     * so do a drag and onStop.
     */
    private var scrollJob: Job? = null

    /**
     * Allows the one delayed scroll after a list submission. A drag clears it and onStop sets it
     * again.
     */
    protected var autoScrollPending = true

    /**
     * When true, the next selected-track update scrolls even if the track id has not changed. It
     * is set in onStart and cleared once that scroll is launched.
     */
    protected var trackChangePending = true

    /** The album's view model, shared by the panels of the activity. */
    protected val viewModel get() = albumViewModel

    /** A track's stored row, under the name the list compares ids by. */
    private val TrackItem.trackInfo: TrackEntity get() = entity

    /** The selected track's row in the list last submitted; null while it is not in that list. */
    private val AlbumTrackInfo.track: TrackEntity?
        get() = trackList?.firstOrNull { it.entity.id == trackId }?.entity

    /**
     * The first value of the pair is compared before the sum, so a full count shows Finished
     * rather than Queued. With max 10: (10,0) gives Finished, (6,4) gives Queued, and (6,3) clears
     * the status.
     */
    protected fun updateHeaderStatus(rootLayout: AlbumTrackListBaseLayout, offlineStatus: Pair<Int, Int>, max: Int) {
        if (offlineStatus.first == max) {
            rootLayout.headerView.setOfflineStatus(OfflineStatus.Finished)
        } else if (offlineStatus.first + offlineStatus.second == max) {
            rootLayout.headerView.setOfflineStatus(OfflineStatus.Queued)
        } else {
            rootLayout.headerView.setOfflineStatus(null)
        }
    }

    /**
     * Returns 168dp converted to pixels for the given context.
     */
    override fun getStatusBarHeight(context: Context): Int {
        return (QMUIDisplayHelper.dp2px(context, 168))
    }

    abstract fun playTrack(track: TrackEntity)

    abstract fun dismissList()

    protected fun bindHeaderActions(rootLayout: AlbumTrackListBaseLayout) {
        rootLayout.headerView.downloadToLocalBtn.onClick {
            // A true tag on the button means everything is already downloaded, so the sheet is not
            // opened.
            if (it.getTag(R.id.track_download_finish_tag) == true) {
                ToastUtil.show("已下载全部内容")
            } else {
                // Before the sheet opens, the id of the first visible row is stored. The id is
                // null when no row is visible or the adapter has no track there.
                val pos = rootLayout.layoutManager.findFirstVisibleItemPosition()
                if (pos == -1) {
                    viewModel.setLastSelectedId(null)
                } else {
                    val selectedVID = adapter.getTrack(pos)?.trackId
                    viewModel.setLastSelectedId(selectedVID)
                }
                viewModel.setSheetState(SheetState.OPEN_WITH_DOWNLOAD_LIST)
            }
        }
        rootLayout.headerView.editButton.onClick {
            // The scheme matcher is fetched from the Koin root scope each time the button is
            // clicked.
            val schemeHandler =
                (GlobalContext.get().scopeRegistry.rootScope.get(SchemeMatcher::class, null, null) as SchemeMatcher)
            // The link carries the album id and flags that turn off the dismiss gestures and the
            // navigation bar, and matches() then handles it.
            val builder = SchemeUrls.create("editPodcastList", false).run {
                put("albumId", viewModel.albumId)
                put("ps", 1)
                put("disableLeftDismissGesture", 1) // 禁用左滑返回手势
                put("disableDownDismissGesture", 1) // 禁用下滑返回手势
                put("hideNavigationBar", 1) // 隐藏导航栏
                build()
            }
            schemeHandler.matches(builder)
        }
        rootLayout.headerView.liveItem.onClick {
            dismissList()
        }
        rootLayout.downloadTaskArea.stopDownloadBtn.onClick {
            viewModel.stopSubmittedDownload()
            ToastUtil.show("已停止下载")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clicking a row passes that track's stored entity to playTrack.
        adapter.setOnTrackClick { _, _, item ->
            playTrack(item.entity)
        }

    }

    override fun onCreateView(): View {
        val rootLayout = AlbumTrackPanelLayout(requireContext()).apply {
            setup()
            recyclerView.setAdapter(adapter)
            bindHeaderActions(this)
            recyclerView.attachHeader(headerView, applySystemBottomInsets = false)
            // Item animations are off, which is suited to the frequent in-place row updates from
            // playback state.
            recyclerView.itemAnimator = null
        }
        rootLayout.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a user drag cancels a pending auto-scroll. Scrolls started by code do not
                // enter the dragging state.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    autoScrollPending = false
                    scrollJob?.cancel()
                    scrollJob = null
                }
            }

        })
        this.rootLayout = rootLayout
        return rootLayout
    }

    override fun onStart() {
        super.onStart()
        //跟踪当前播放的item变化
        trackChangePending = true
    }

    override fun onStop() {
        super.onStop()
        // Re-arms the delayed scroll so the next list submission scrolls again.
        autoScrollPending = true
        scrollJob?.cancel()
        scrollJob = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.downloadFlow.liveData.observe(viewLifecycleOwner) {
            val downloadViewData = it.data
            if (downloadViewData != null) {
                rootLayout.headerView.bindAlbum(downloadViewData.album)
                // Missing buffer state counts as nothing downloaded or queued.
                val offlineStatus = viewModel.bufferState.value ?: (0 to 0)
                updateHeaderStatus(rootLayout, offlineStatus,
                    max = downloadViewData.album.trackCount)
            }
        }
        viewModel.progressCountLive.observe(viewLifecycleOwner) { progress ->
            val tracks = pendingTracks
            // Submits the held list once the progress count reaches 1.
            if (progress != null && progress == 1 && tracks != null) {
                pendingTracks = null
                submitTrackList(tracks)
            }
        }
        // Each row is mapped to its track item. The list is held until the progress count is 1, or
        // submitted at once when it already is.
        viewModel.trackList.observe(viewLifecycleOwner) { rows -> val tracks = rows.map { it.track }
            val progress = viewModel.progressCountLive.value
            if (progress == null || progress != 1) {
                pendingTracks = tracks
            } else {
                pendingTracks = null
                submitTrackList(tracks)
            }
        }

        viewModel.downloadList.observe(viewLifecycleOwner) {
            adapter.setDownloadItems(it)
        }

        viewModel.offlineStatusMap.observe(viewLifecycleOwner) {
            playbackState.offlineInfoMap = it
            adapter.updatePlaybackState(playbackState)
        }

        viewModel.selectedTrack.observe(viewLifecycleOwner) { applySelectedTrack(it) }

        viewModel.playingInfo.observe(viewLifecycleOwner) {
            // Only clears the playing flag, leaving progress and duration as they are. The adapter
            // is redrawn only if the flag was set.
            fun onStop() {
                if (playbackState.isPlaying) {
                    playbackState.isPlaying = false
                    adapter.updatePlaybackState(playbackState)
                }
            }
            // Missing or blank metadata, a duration of zero or less, or a negative position all
            // count as stopped.
            if (it == null || it.metadata == BlankPlaybackHolder.blankMetadata || it.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) <= 0 || it.playbackState.position < 0) {
                onStop()
                return@observe
            }
            // Buffering counts as playing.
            val isPlaying = it.playbackState.state == PlaybackStateCompat.STATE_PLAYING || it.playbackState.state == PlaybackStateCompat.STATE_BUFFERING
            val progress = it.playbackState.position
            val duration = it.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            // The adapter is updated only when one of the three values changes, so repeated
            // identical updates cause no rebind.
            if (playbackState.isPlaying != isPlaying || playbackState.progress != progress || playbackState.duration != duration) {
                playbackState.isPlaying = isPlaying
                playbackState.progress = progress
                playbackState.duration = it.metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                adapter.updatePlaybackState(playbackState)
            }
        }
        viewModel.bufferState.observe(viewLifecycleOwner) {
            val downloadStatus = it ?: (0 to 0)
            // Before the album has loaded, max is 0.
            val max = viewModel.downloadFlow.liveData.value?.data?.album?.trackCount ?: 0
            updateHeaderStatus(rootLayout, downloadStatus, max)
        }
        viewModel.submitState.observe(viewLifecycleOwner) {
            if (it == null) {
                rootLayout.downloadTaskArea.visibility = View.GONE
            } else {
                // A non-null submit state shows the task area with its total as the maximum and
                // the finished count as progress.
                rootLayout.downloadTaskArea.maxValue = it.totalCount
                rootLayout.downloadTaskArea.setProgress(it.finishedCount)
                rootLayout.downloadTaskArea.visibility = View.VISIBLE
            }
        }
        // Only events for this album with progress below 1 are forwarded. Those at 1 or above
        // leave the row's progress as it is.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver(AlbumTrackProgress::class.java, {
            if (it.albumId == viewModel.albumId && it.progress < 1f) {
                adapter.updateDownloadProgress(it.trackId, it.progress)
            }
        }))

        // The binder reads scrollPosition through the lambda. For each mode, the callback sets the
        // button's click target and its description text.
        rootLayout.targetRecyclerView().addOnScrollListener(JumpModeBinder({ scrollPosition}) { mode ->
            val targetButton = rootLayout.headerView.jumpButton
            targetButton.contentDescription = when (mode) {
                JumpMode.Top -> {
                    targetButton.onClick {
                        rootLayout.targetRecyclerView().smoothScrollToPosition(0)
                    }
                    QMUISpanHelper.generateSideIconText(true,
                        QMUIDisplayHelper.dp2px(
                            targetButton.context,
                            4
                        ),
                        "去顶部",
                        ContextCompat.getDrawable(
                            rootLayout.context,
                            R.drawable.jump_top_icon
                        ),
                        com.qmuiteam.qmui.R.attr.qmui_skin_support_common_text_color,
                        rootLayout.headerView.jumpButton
                    )
                }
                JumpMode.Bottom -> {
                    targetButton.onClick {
                        val recyclerView = rootLayout.targetRecyclerView()
                        recyclerView.smoothScrollToPosition((recyclerView.adapter?.itemCount ?: 0) - 1)
                    }
                    QMUISpanHelper.generateSideIconText(true,
                        QMUIDisplayHelper.dp2px(
                            targetButton.context,
                            4
                        ),
                        "去底部",
                        ContextCompat.getDrawable(
                            rootLayout.context,
                            R.drawable.jump_bottom_icon
                        ),
                        com.qmuiteam.qmui.R.attr.qmui_skin_support_common_text_color,
                        rootLayout.headerView.jumpButton
                    )
                }
                else -> {
                    targetButton.onClick {
                        // Scrolls to the selected track's index as it is at click time, not when
                        // the mode was set.
                        rootLayout.targetRecyclerView().smoothScrollToPosition(scrollPosition)
                    }
                    QMUISpanHelper.generateSideIconText(true,
                        QMUIDisplayHelper.dp2px(
                            targetButton.context,
                            4
                        ),
                        "去当前",
                        ContextCompat.getDrawable(
                            rootLayout.context,
                            R.drawable.jump_center_icon
                        ),
                        com.qmuiteam.qmui.R.attr.qmui_skin_support_common_text_color,
                        rootLayout.headerView.jumpButton
                    )
                }
            }
            // The icon shows where the button goes.
            targetButton.setImageResource(when (mode) {
                JumpMode.Top -> R.drawable.jump_top_icon
                JumpMode.Bottom -> R.drawable.jump_bottom_icon
                else -> R.drawable.jump_center_icon
            })
        })

        viewModel.downloadFlow.liveData.observe(viewLifecycleOwner) {
            // With no data, the level defaults to 1.
            val tierLevel = it?.data?.extra?.maxLevel ?: 1
            adapter.setMaxLevel(tierLevel)
        }
    }

    /**
     * Returns early while the selected track is not in trackList. submitTrackList calls this again
     * after storing a list, so a selection that arrived first is applied then.
     */
    private fun applySelectedTrack(info: AlbumTrackInfo?) {
        if (info == null) return
        val selectedTrack = info.track
        if (selectedTrack == null) return
        var needToDo = trackChangePending
        // A new track id updates the id and duration in the shared state and forces a scroll.
        if (playbackState.currentTrackId != selectedTrack.trackId) {
            playbackState.currentTrackId = selectedTrack.trackId
            playbackState.duration = selectedTrack.duration
            adapter.updatePlaybackState(playbackState)
            needToDo = true
        }
        if (needToDo) {
            trackChangePending = false
            scrollJob?.cancel()
            // launchWhenStarted holds the scroll until the lifecycle is at least started. The
            // index is looked up when the coroutine runs, against whatever list is current then.
            scrollJob = lifecycleScope.launchWhenStarted {
                val index = trackList?.indexOfFirst { track ->
                    track.trackInfo.id == selectedTrack.id
                } ?: -1
                if (index > 0) {
                    scrollPosition = index
                    rootLayout.recyclerView.scrollToPosition(index)
                }
                scrollPosition = index
                rootLayout.targetRecyclerView().scrollToPosition(index)
            }
        }
    }

    /**
     * trackList is stored before applySelectedTrack because that method looks the selection up in
     * it.
     */
    protected fun submitTrackList(tracks: List<TrackItem>) {
        trackList = tracks
        adapter.submitTracks(tracks)
        applySelectedTrack(viewModel.selectedTrack.value)
        // An empty list skips the scroll, the decoration refresh and hiding the empty view.
        if (tracks.isNotEmpty()) {
            if (autoScrollPending) {
                scrollJob?.cancel()
                scrollJob = lifecycleScope.launchWhenStarted {
                    // After the 200 ms delay the flag is checked again, because a drag during the
                    // wait clears it.
                    delay(200L)
                    if (autoScrollPending) {
                        autoScrollPending = false
                        val selectedTrack = viewModel.selectedTrack.value?.track
                        if (selectedTrack != null) {
                            val index = trackList?.indexOfFirst { track ->
                                track.trackInfo.id == selectedTrack.id
                            } ?: -1
                            // An index of 0 or -1 leaves the list where it is.
                            if (index > 0) {
                                rootLayout.recyclerView.scrollToPosition(index)
                            }
                        }
                    }
                }
            }
            // Item decorations are redrawn so they match the new rows.
            rootLayout.recyclerView.invalidateItemDecorations()
            rootLayout.hideEmptyView()
        }
    }

    override fun getHashSchemeName(): String {
        // This panel's scheme name is the fixed string "menu".
        return "menu"
    }

    fun supportsPanelDrag(): Boolean {
        // Always reports that the panel can be dragged.
        return true
    }
}
