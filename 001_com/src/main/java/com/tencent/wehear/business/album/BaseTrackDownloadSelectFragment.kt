/*
 * Shows a track list for one album and category, with offline state and download progress, all
 * read from a controller that an activity-scoped view model hands out. Four collectors start in
 * onViewCreated and run only while the view is at least STARTED. Section results are applied only
 * while pageViewModel.panelCount is 1. A result that arrives at any other value is kept in
 * pendingTracks and applied once the count returns to 1. Subclasses supply the ids and must assign
 * rootLayout before the collectors emit.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.album.track.TextSectionItem
import app.album.track.TrackSectionItem
import com.qmuiteam.qmui.widget.section.QMUISection
import com.tencent.wehear.arch.PanelBasicFragment
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.album.viewModel.TrackListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.Resource
import dimen.DimenUtils

abstract class BaseTrackDownloadSelectFragment : PanelBasicFragment() {

    abstract fun getAlbumId(): String
    abstract fun getCategoryId(): String

    override fun getHashSchemeName(): String {
        return "download"
    }

    val isCancelInvalid: Boolean
        get() = arguments?.getBoolean("cancelInvalid") == true

    override fun getStyleColor(context: Context): Int {
        return DimenUtils.dp2px(context, 104)
    }

    val trackListViewModel by activityViewModels<TrackListViewModel>()

    /**
     * Lazy, so getAlbumId and getCategoryId are first called when the controller is first used,
     * not when the fragment is constructed.
     */
    val controller by lazy {
        trackListViewModel.getOrCreateController(getAlbumId(), getCategoryId())
    }

    // 从 arguments 中按属性名读取
    val closeIfDownload: Boolean get() = arguments?.getBoolean("closeIfDownload") == true

    /**
     * Every collector and applyTrackList touch this, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootLayout: BaseTrackDownloadListLayout

    /**
     * Holds only the newest unapplied result: each new section emission overwrites it, and it is
     * cleared whenever a result is applied.
     */
    private var pendingTracks: Resource<List<QMUISection<TextSectionItem, TrackSectionItem>>>? =
        null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                pageViewModel.panelCount.collectLatest { page ->
                    val tracks = pendingTracks
                    // Flushes the stored result once when the count turns to 1, then clears it so
                    // the same result is not applied again.
                    if (page == 1 && tracks != null) {
                        pendingTracks = null
                        applyTrackList(tracks)
                    }
                }
            }
        }

        // 监听 offline tracks
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.observeOfflineTracks().collectLatest { offlineTracks ->
                    withContext(Dispatchers.Main) {
                        // The infos are set before refreshOfflineState so the refresh reads the
                        // new data.
                        rootLayout.adapter.trackOfflineInfos = offlineTracks
                        rootLayout.refreshOfflineState()
                    }
                }
            }
        }

        // 监听 tracks（核心内容）
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.sections.collectLatest { res ->
                    withContext(Dispatchers.Main) {
                        // 页面状态为 1 时直接应用，否则暂存到状态变为 1
                        if (pageViewModel.panelCount.value == 1) {
                            pendingTracks = null
                            applyTrackList(res)
                        } else {
                            pendingTracks = res
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.progress.collectLatest { p ->
                    withContext(Dispatchers.Main) {
                        val progress = p.finishedCount
                        val maxProgress = p.totalCount
                        // For example, 3 of 10 finished sets max 10 and progress 3 and shows the
                        // area. 10 of 10, or a total of 0, hides it.
                        if (progress != maxProgress && maxProgress != 0) {
                            rootLayout.downloadTaskArea.maxValue = maxProgress
                            rootLayout.downloadTaskArea.updateProgress(progress, progress > 0)
                            rootLayout.setDownloadTaskAreaVisible(true, rootLayout.taskAreaAnimate)
                        } else {
                            rootLayout.setDownloadTaskAreaVisible(false, rootLayout.taskAreaAnimate)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sections that are null with state 3 show either the error or the empty view. Null sections
     * with any other state other than 1 leave the layout unchanged.
     */
    private suspend fun applyTrackList(res: Resource<List<QMUISection<TextSectionItem, TrackSectionItem>>>) {
        val status = res.state
        val sections = res.value
        if (status == 1) {
            rootLayout.showLoading()
        } else if (sections == null) {
            // 没有数据时按失败或空列表展示
            if (status == 3) {
                if (res.hasFailed()) {
                    rootLayout.showError("\u5217\u8868\u52a0\u8f7d\u5931\u8d25", "", "\u91cd\u8bd5") {
                        controller.reload()
                    }
                } else {
                    rootLayout.showEmpty("\u5217\u8868\u4e3a\u7a7a")
                }
            }
        } else {
            // The scroll target comes from the "trackId" argument first and falls back to the
            // track in the album's latest play record.
            var initialScrollTrackId = arguments?.getString("trackId")
            val latestAlbum = controller.albumLocalService.queryLatestPlayRecord(getAlbumId())?.albumPlayRecord
            val currentPlayTrackId = latestAlbum?.trackId

            if (initialScrollTrackId == null) {
                initialScrollTrackId = currentPlayTrackId
            }
            var hasExpandedTargetSection = false

            // 展开目标曲目所在的分组，找不到时展开第一个分组
            if (initialScrollTrackId != null && !initialScrollTrackId.isBlank()) {
                for (s in sections) {
                    val count = s.itemCount
                    for (childIdx in 0 until count) {
                        // Assumes every child is a TrackSectionItem; any other item type throws
                        // ClassCastException.
                        val child = s.getItemAt(childIdx) as TrackSectionItem
                        if (child.track.info.trackId == initialScrollTrackId) {
                            s.isFold = false
                            hasExpandedTargetSection = true
                            break
                        }
                    }
                    if (hasExpandedTargetSection) {
                        break
                    }
                }
            }
            // For example, if the target is in the third section, only that section is unfolded.
            // With no match the first section is unfolded, and with an empty list getOrNull yields
            // null and nothing changes.
            if (!hasExpandedTargetSection) {
                sections.getOrNull(0)?.isFold = false
            }

            // Set before setData so rows bound by the new data already see the playing track.
            rootLayout.adapter.playingTrackId = currentPlayTrackId
            rootLayout.adapter.setData(sections)
            rootLayout.showContent()

            // 定位到目标曲目
            if (initialScrollTrackId != null) {
                val count = rootLayout.adapter.sectionCount
                for (sidx in 0 until count) {
                    // This scans the adapter's sections rather than the local list, so the item
                    // passed to scrollToSectionItem belongs to the adapter. The break exits only
                    // the inner loop, so later sections are still scanned.
                    val header = rootLayout.adapter.getSectionDirectly(sidx)
                    val size = header?.itemCount?:0
                    for (i in 0 until size) {
                        val item = header!!.getItemAt(i) as TrackSectionItem
                        val finding =
                            item.track.info.trackId == initialScrollTrackId

                        if (finding) {
                            // Unfolds the section if needed and scrolls to the item.
                            rootLayout.adapter.scrollToSectionItem(header, item, true)
                            break
                        }
                    }
                }
            }
        }
    }

}
