/*
 * Adds row spacing and, on every draw, picks the scrollbar's indicator (playing paragraph above
 * the view) or end cap (below it). Cheap position checks come first; only a paragraph near the
 * screen is measured in pixels, and either mark appears only while the stt watcher plays and the
 * list can scroll vertically.
 */
package com.tencent.wehear.business.album

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dimen.DimenUtils
import com.tencent.wehear.business.album.view.TrackSttRootLayout

class LyricsItemDecoration(private val layout: TrackSttRootLayout, private val fragment: LyricsPanelFragment) : RecyclerView.ItemDecoration() {
  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    if (view is TrackListenView) {
      // TrackListenView rows get a 24dp bottom gap; every other row gets none.
      outRect.set(0, 0, 0, DimenUtils.dp2px(layout, 24))
    } else {
      outRect.set(0, 0, 0, 0)
    }
  }

  // 根据选中段落相对可见区域的位置切换上下指示
  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    // -1 means no playing paragraph, so both marks are hidden.
    val selectedPos = fragment.sttAdapter.playingIndex
    if (selectedPos == -1) {
      layout.scrollbar.setDrawEndCap(false)
      layout.scrollbar.setDrawIndicator(false)
      return
    }
    val firstVisibleItemPos = layout.layoutManager.findFirstVisibleItemPosition()
    // The -1 lets the row just above the first visible one reach the pixel check: with first
    // visible 5, index 4 goes on, index 3 shows the indicator.
    if (selectedPos < firstVisibleItemPos - 1) {
      // 选中段落在可见区域上方
      layout.scrollbar.setDrawIndicator(
        fragment.viewModel.sttWatcher.isPlaying && layout.layoutManager.canScrollVertically()
      )
      layout.scrollbar.setDrawEndCap(false)
      return
    }
    val lastVisibleItemPos = layout.layoutManager.findLastVisibleItemPosition()
    // With last visible 10, index 10 already counts as below, so a partly shown last row gets the
    // end cap without a pixel check.
    if (selectedPos > lastVisibleItemPos - 1) {
      // 选中段落在可见区域下方
      layout.scrollbar.setDrawIndicator(false)
      layout.scrollbar.setDrawEndCap(
        fragment.viewModel.sttWatcher.isPlaying && layout.layoutManager.canScrollVertically()
      )
      return
    }
    val vh = fragment.sttAdapter.findHolderAtIndex(selectedPos)
    if (vh == null) {
      // 没有找到vh
      layout.scrollbar.setDrawIndicator(false)
      layout.scrollbar.setDrawEndCap(false)
      return
    }
    val top = vh.getHighlightStartOffset()
    val bottom = vh.getHighlightEndOffset()
    if (top < 0 || bottom < 0) {
      layout.scrollbar.setDrawIndicator(false)
      layout.scrollbar.setDrawEndCap(false)
      return
    }
    // Offsets are relative to the row's top, e.g. row top -300 with bottom offset 200 gives -100,
    // a highlight above the list.
    val adjustedBottom = vh.itemView.top + bottom
    if (adjustedBottom <= 0) {
      layout.scrollbar.setDrawIndicator(
        fragment.viewModel.sttWatcher.isPlaying && layout.layoutManager.canScrollVertically()
      )
      layout.scrollbar.setDrawEndCap(false)
      return
    }
    val bottomThreshold = layout.recyclerView.height
    val adjustedTop = vh.itemView.top + top
    if (adjustedTop > bottomThreshold) {
      layout.scrollbar.setDrawIndicator(false)
      layout.scrollbar.setDrawEndCap(
        fragment.viewModel.sttWatcher.isPlaying && layout.layoutManager.canScrollVertically()
      )
    } else {
      layout.scrollbar.setDrawEndCap(false)
      layout.scrollbar.setDrawIndicator(false)
      // userScrolling is cleared only once scrolling has settled with the highlight on screen and
      // the fragment not paused.
      if (parent.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
        if (!fragment.isPaused) {
          fragment.userScrolling = false
        }
      }
    }
  }
}
