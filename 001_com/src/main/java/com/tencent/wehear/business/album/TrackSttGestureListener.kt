/*
 * Turns gestures on the lyrics list into paragraph node selections: a long press selects the
 * single node under the finger, and a tap selects from that node to the paragraph's last one and
 * shows the quick action.
 */
package com.tencent.wehear.business.album

import android.view.GestureDetector
import android.view.MotionEvent
import app.album2.TrackSttViewHolder

class TrackSttGestureListener(private val fragment: LyricsPanelFragment) : GestureDetector.SimpleOnGestureListener() {

  override fun onDown(e: MotionEvent): Boolean {
    return super.onDown(e)
  }

  override fun onLongPress(e: MotionEvent) {
    val itemView = fragment.rootLayout.recyclerView.findChildViewUnder(e.x, e.y)
    val sttItemView = itemView as? TrackSttItemView ?: return
    val vh = fragment.rootLayout.recyclerView.getChildViewHolder(sttItemView) as? TrackSttViewHolder ?: return
    val p = vh.paragraph ?: return
    if (fragment.isPaused) {
      return
    }
    val target = fragment.findPosInfoNode(e.x, e.y, vh, p) ?: return
    fragment.selectNodes(vh, target, target, true)
    // Stops the RecyclerView's ancestors from intercepting the rest of this touch stream.
    fragment.rootLayout.recyclerView.requestDisallowInterceptTouchEvent(true)
  }

  override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
    val itemView = fragment.rootLayout.recyclerView.findChildViewUnder(e.x, e.y) ?: return false
    val vh = fragment.rootLayout.recyclerView.getChildViewHolder(itemView) as? TrackSttViewHolder ?: return false
    val p = vh.paragraph ?: return false
    // Clearing an existing selection comes before the paused check, so a tap still clears while
    // paused, and it consumes the tap.
    if (fragment.sttAdapter.hasSelection()) {
      fragment.clearSelection()
      return true
    }
    if (fragment.isPaused) {
      return false
    }
    val target = fragment.findPosInfoNode(e.x, e.y, vh, p) ?: return false
    // A null or empty posInfo makes the selection start and end on the tapped node.
    val lastNode = p.posInfo?.lastOrNull() ?: target
    fragment.selectNodes(vh, target, lastNode, false)
    fragment.showQuickAction()
    return true
  }
}
