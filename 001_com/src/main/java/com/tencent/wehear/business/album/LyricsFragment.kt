package com.tencent.wehear.business.album

import app.album2.TrackSttViewHolder
import android.graphics.Canvas
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bonus.BonusHelper
import com.tencent.wehear.business.album.view.TrackSttRootLayout
import com.tencent.wehear.core.storage.entity.TrackListenInfo
import com.tencent.wehear.service.MineService
import app.cache.koin
import com.qmuiteam.qmui.kotlin.dip as dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LyricsFragment {
    private fun initData() {
        // Any exception from the sync or the refresh is swallowed, and if the sync throws,
        // refreshTrackState is skipped.
        launchIO { 
            try {
                val mineService = koin().get<MineService>()
                mineService.syncWeeklyExchange("weeklyexchange")
                refreshTrackState()
            } catch (e: Exception) {
                // 失败时忽略
            }
        }
    }

    private suspend fun loadData() {
        loadAlbumAndTrack()
    }

    /**
     * 页面进入时同时触发 Album / Track / 相关信息加载：
     * - 开关打开时加载收听信息
     * - 最后刷新 Track 状态
     */
    private suspend fun CoroutineScope.loadAllData() {
        // The three loaders run concurrently and each updates item 0 on its own, so the header may
        // redraw several times in any order.
        launch { 
            val albumInfo = viewModel.album.await()
            viewModel.trackFlow = viewModel.loadTracks(isRefresh = false)
            if (albumInfo != null) {
                loadStateHelper.album = albumInfo
                loadStateHelper.notifyItemChanged(0)

                val albumVersion = albumInfo.info.version
                // A second notify is sent only when the version differs from the one already held.
                if (loadStateHelper.version != albumVersion) {
                    loadStateHelper.version = albumVersion
                    loadStateHelper.notifyItemChanged(0)
                }
            }
        }

        launch { 
            val trackInfo = viewModel.trackFlow.await()
            if (trackInfo != null) {
                loadStateHelper.track = trackInfo
                loadStateHelper.notifyItemChanged(0)

                // The loading UI is enabled only when the current user owns the track.
                val loadingUIEnable = authService.currentUserId() == trackInfo.track.info.userId
                if (loadStateHelper.loading != loadingUIEnable) {
                    loadStateHelper.loading = loadingUIEnable
                    loadStateHelper.notifyItemChanged(0)
                }
                rootLayout.emptyView.show()
            }
        }

        launch { 
            val info = viewModel.relatedInfoFlow.await()
            if (info != null) {
                loadStateHelper.relatedInfo = info
                loadStateHelper.notifyItemChanged(0)
            }
        }

        if (BonusHelper.isDebugInfoEnabled()) {
            viewModel.fetchListenInfo()
        }

        // This runs right after the loaders start, without waiting for them to finish.
        refreshTrackState()
    }

    private fun collectListenInfo(info: TrackListenInfo) {
        loadStateHelper.listenInfo = info
        loadStateHelper.notifyItemChanged(0)
    }

    private class LyricsGestureListener(private val fragment: LyricsFragment) : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return super.onDown(e)
        }
        
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val child = fragment.rootLayout.recyclerView.findChildViewUnder(e.x, e.y) ?: return false
            val holder = fragment.rootLayout.recyclerView.getChildViewHolder(child) as? TrackSttViewHolder
                    ?: return false
            val paragraph = holder.paragraph ?: return false
            
            // While a selection exists, a tap only clears it and consumes the event.
            if (fragment.sttAdapter.hasSelection()) {
                fragment.clearSelection()
                return true
            }
            if (fragment.isSwipeLocked) return false
            
            val startNode = fragment.findPosInfoNode(e.x, e.y, holder, paragraph) ?: return false
            // The selection runs from the tapped node to the paragraph's last node, or covers only
            // the tapped node when posInfo is null or empty.
            val endNode = paragraph.posInfo?.lastOrNull() ?: startNode
            fragment.applySelectionRange(holder, startNode, endNode, fromLongPress = false)
            fragment.showQuickAction()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child = fragment.rootLayout.recyclerView.findChildViewUnder(e.x, e.y) as? TrackSttItemView ?: return
            val holder = fragment.rootLayout.recyclerView.getChildViewHolder(child) as? TrackSttViewHolder
                    ?: return
            val paragraph = holder.paragraph ?: return
            if (fragment.isSwipeLocked) return
            val node = fragment.findPosInfoNode(e.x, e.y, holder, paragraph) ?: return
            // A long press selects a single node.
            fragment.applySelectionRange(holder, node, node, fromLongPress = true)
            // This keeps the parent from taking over the gesture after a long press.
            fragment.rootLayout.recyclerView.requestDisallowInterceptTouchEvent(true)
        }
    }

    private class ScrollbarItemDecoration(
        private val layout: TrackSttRootLayout,
        private val fragment: LyricsFragment,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            if (view is TrackListenView) {
                // Every other view is set to zero explicitly, so no offset carries over between
                // views.
                outRect.set(0, 0, 0, layout.dp(24))
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val focus = fragment.sttAdapter.focusPosition
            // -1 means no item has focus, so both indicators are hidden.
            if (focus == -1) {
                layout.scrollbar.setVisibleA(false)
                layout.scrollbar.setVisibleB(false)
                return
            }
            val firstPosition = layout.layoutManager.findFirstVisibleItemPosition()
            // This uses a one-item margin. With the first visible position at 5, focus 3 takes
            // this branch, but focus 4 goes on to the holder check.
            if (focus < firstPosition - 1) {
                layout.scrollbar.setVisibleB(fragment.viewModel.canLoadMore.value && layout.layoutManager.isAtBottom)
                layout.scrollbar.setVisibleA(false)
                return
            }
            val lastPosition = layout.layoutManager.findLastVisibleItemPosition()
            if (focus > lastPosition - 1) {
                layout.scrollbar.setVisibleB(false)
                layout.scrollbar.setVisibleA(fragment.viewModel.canLoadMore.value && layout.layoutManager.isAtBottom)
                return
            }

            val holder = fragment.sttAdapter.findHolder(focus) ?: run {
                layout.scrollbar.setVisibleB(false)
                layout.scrollbar.setVisibleA(false)
                return
            }
            val start = holder.getHighlightStartOffset()
            val end = holder.getHighlightEndOffset()
            if (start >= 0 && end >= 0) {
                // The offsets are measured from the item's top. If the highlight ends at or above
                // the list top, it has scrolled out upward.
                if (holder.itemView.top + end <= 0) {
                    layout.scrollbar.setVisibleB(fragment.viewModel.canLoadMore.value && layout.layoutManager.isAtBottom)
                    layout.scrollbar.setVisibleA(false)
                    return
                }
                // The highlight starts below the list's bottom edge.
                if (holder.itemView.top + start > layout.recyclerView.height) {
                    layout.scrollbar.setVisibleB(false)
                    layout.scrollbar.setVisibleA(fragment.viewModel.canLoadMore.value && layout.layoutManager.isAtBottom)
                    return
                }
                layout.scrollbar.setVisibleA(false)
                layout.scrollbar.setVisibleB(false)
                // The scrolling flag is cleared only once the list is idle and swipe is not
                // locked.
                if (parent.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!fragment.isSwipeLocked) {
                        fragment.isUserScrolling = false
                    }
                }
            } else {
                layout.scrollbar.setVisibleB(false)
                layout.scrollbar.setVisibleA(false)
            }
        }
    }
}
