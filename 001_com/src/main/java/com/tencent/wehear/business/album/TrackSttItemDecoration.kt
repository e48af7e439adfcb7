/*
 * Item decoration for the track list: getItemOffsets gives footer, subscribe and recommend views
 * top space and listen views bottom space, while l compares the selected position with the layout
 * manager's range and the holder's offsets to set sttSelectionHelper's upVisible and downVisible,
 * with at most one true, and only while playback is playing and layoutManager.l() is true.
 */
package com.tencent.wehear.business.album

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.audio.playback.isPlaying
import com.tencent.wehear.business.album.view.TrackSttRootLayout

class TrackSttItemDecoration(private val layout: TrackSttRootLayout, private val fragment: TrackSttFragment) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reset so each view starts at zero; view types not matched below get no offset.
        outRect.set(0, 0, 0, 0)
        if (view is TrackSttFootView) {
            outRect.top = g.f.a.m.b.g(layout, 12)
        } else if (view is TrackSttSubscribeView) {
            outRect.top = g.f.a.m.b.g(layout, 12)
        } else if (view is TrackRecommendView) {
            outRect.top = g.f.a.m.b.g(layout, 32)
        } else if (view is TrackListenView) {
            outRect.bottom = g.f.a.m.b.g(layout, 24)
        }
    }

    override fun l(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var m0 = fragment.selectionHelper.firstPosition()

        //没有选中过列表
        if (m0 == -1) {
            fragment.sttSelectionHelper.downVisible = false
            fragment.sttSelectionHelper.upVisible = false
            return
        }

        //向上
        val i = fragment.layoutManager.Z1() - fragment.trackListAdapter.headerCount()
        if (m0 < i) {
            val playbackStateInfo = fragment.albumTrackViewModel.playbackStateLiveData.value
            val playbackState = playbackStateInfo?.playbackState
            // Needs playback info and state present, the state playing and layoutManager.l() true;
            // every branch that can show a flag uses this same test.
            val showUp = playbackStateInfo != null && playbackState != null && playbackState.isPlaying
                    && fragment.layoutManager.l()
            fragment.sttSelectionHelper.upVisible = showUp
            fragment.sttSelectionHelper.downVisible = false
            return
        }

        //向下
        if (m0 > fragment.layoutManager.c2() - fragment.trackListAdapter.headerCount()) {
            fragment.sttSelectionHelper.upVisible = false
            val playbackStateInfo = fragment.albumTrackViewModel.playbackStateLiveData.value
            val playbackState = playbackStateInfo?.playbackState
            val showDown = playbackStateInfo != null && playbackState != null && playbackState.isPlaying
                    && fragment.layoutManager.l()
            fragment.sttSelectionHelper.downVisible = showDown
            return
        }

        //选中的条目位置 position
        var j = fragment.selectionHelper.findHolder(m0)

        // A null holder clears both flags.
        if (j == null) {
            fragment.sttSelectionHelper.upVisible = false
            fragment.sttSelectionHelper.downVisible = false
            return
        }

        val startOffset = j.startOffset
        val endOffset = j.endOffset
        // Negative offsets fall to the else branch, which clears both flags.
        if (startOffset >= 0 && endOffset >= 0) {
            // The end offset sits at or above the list top, so only up may show; e.g. top -300
            // with endOffset 200 gives -100.
            if (j.view.top + endOffset <= 0) {
                val playbackStateInfo = fragment.albumTrackViewModel.playbackStateLiveData.value
                val playbackState = playbackStateInfo?.playbackState
                val showUp = playbackStateInfo != null && playbackState != null && playbackState.isPlaying
                        && fragment.layoutManager.l()
                fragment.sttSelectionHelper.upVisible = showUp
                fragment.sttSelectionHelper.downVisible = false
                return
            }

            //隐藏向上
            if (j.view.top + startOffset > layout.recyclerView.height) {
                fragment.sttSelectionHelper.upVisible = false
                val playbackStateInfo = fragment.albumTrackViewModel.playbackStateLiveData.value
                val playbackState = playbackStateInfo?.playbackState
                val showDown = playbackStateInfo != null && playbackState != null && playbackState.isPlaying
                        && fragment.layoutManager.l()
                fragment.sttSelectionHelper.downVisible = showDown
                return
            }

            //初始化为隐藏
            fragment.sttSelectionHelper.downVisible = false
            fragment.sttSelectionHelper.upVisible = false

            // While scrolling or while the selection is locked, the waiting-for-touch state is
            // left as it is.
            if (parent.scrollState == RecyclerView.SCROLL_STATE_IDLE && !fragment.isSelectionLocked()) {
                //停止滚动
                fragment.setWaitingForTouch(false)
            }
        } else {
            fragment.sttSelectionHelper.upVisible = false
            fragment.sttSelectionHelper.downVisible = false
        }
    }
}
