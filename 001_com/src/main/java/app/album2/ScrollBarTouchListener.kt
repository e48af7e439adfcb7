/*
 * Handles touches on a FastScrollDecoration's bar inside a RecyclerView. A press on the thumb
 * starts a drag that feeds each touch point to applyScrollFraction. A press on the indicator or
 * end cap sets pendingState to 1 or 2 and notifies the listener, and lifting the finger reports
 * that press again. Both touch callbacks run the same state machine, and onInterceptTouchEvent
 * claims the gesture while dragging or pending so later events reach onTouchEvent. All gesture
 * state (dragging, startOffset, pendingState) lives on the decoration, and nothing runs while the
 * thumb is null or the list can't scroll along the bar's axis.
 */
package app.album2

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ScrollBarTouchListener(val scrollBarHelper: FastScrollDecoration) :
    RecyclerView.OnItemTouchListener {
    /**
     * Receives the events after onInterceptTouchEvent has claimed the gesture. Its branches mirror
     * that method, so moves and the final up behave the same in either callback.
     */
    override fun onTouchEvent(
        recyclerView: RecyclerView,
        event: MotionEvent
    ) {
        // Both conditions are checked on every event, so a list that stops being scrollable
        // mid-gesture ignores the rest of that gesture.
        if (scrollBarHelper.thumb != null &&
            scrollBarHelper.canScroll(
                recyclerView,
                scrollBarHelper.isVertical
            )
        ) {
            val action = event.action
            val x = event.x.toInt()
            val y = event.y.toInt()
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // The thumb is tested first, so it wins over the indicator and end cap where
                    // their bounds overlap.
                    val thumbRect = scrollBarHelper.thumb!!.bounds
                    if (thumbRect.contains(x, y)) {
                        scrollBarHelper.startDrag()
                        // Stores where along the axis the finger landed inside the thumb. For
                        // example, a press at y 130 on a vertical thumb whose top is 100 stores
                        // 30.
                        scrollBarHelper.startOffset =
                            if (scrollBarHelper.isVertical) y - thumbRect.top else x - thumbRect.left
                    } else if (scrollBarHelper.drawIndicator &&
                        scrollBarHelper.indicator != null &&
                        scrollBarHelper.indicator!!.bounds.contains(
                            x,
                            y
                        )
                    ) {
                        // pendingState 1 marks a press on the indicator and 2 a press on the end
                        // cap, while 0 means neither. At press time onEndCapVisibilityChanged gets
                        // true for the indicator and false for the end cap.
                        scrollBarHelper.pendingState = 1
                        if (scrollBarHelper.listener != null) {
                            scrollBarHelper.listener!!.onEndCapVisibilityChanged(true)
                        }
                    } else if (scrollBarHelper.drawEndCap &&
                        scrollBarHelper.endCap != null &&
                        scrollBarHelper.endCap!!.bounds.contains(
                            x,
                            y
                        )
                    ) {
                        scrollBarHelper.pendingState = 2
                        if (scrollBarHelper.listener != null) {
                            scrollBarHelper.listener!!.onEndCapVisibilityChanged(false)
                        }
                    }
                }
                // While dragging, every move passes the current point and the thumb to
                // applyScrollFraction.
                MotionEvent.ACTION_MOVE -> if (scrollBarHelper.dragging) {
                    scrollBarHelper.applyScrollFraction(
                        recyclerView,
                        scrollBarHelper.thumb!!,
                        x,
                        y
                    )
                } else if (scrollBarHelper.pendingState == 1) {
                    // Leaving the indicator's bounds, or the indicator being hidden or removed,
                    // calls finishFade before the finger lifts.
                    if (!scrollBarHelper.drawIndicator ||
                        scrollBarHelper.indicator == null ||
                        !scrollBarHelper.indicator!!.bounds.contains(
                            x,
                            y
                        )
                    ) {
                        scrollBarHelper.finishFade()
                    }
                } else if (scrollBarHelper.pendingState == 2) {
                    // Same check as for the indicator, applied to the end cap.
                    if (!scrollBarHelper.drawEndCap ||
                        scrollBarHelper.endCap == null ||
                        !scrollBarHelper.endCap!!.bounds.contains(
                            x,
                            y
                        )
                    ) {
                        scrollBarHelper.finishFade()
                    }
                }
                // UP and CANCEL both end a drag after applying the last position. Only an UP
                // reports a press through onIndicatorVisibilityChanged, with true for the
                // indicator and false for the end cap.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (scrollBarHelper.dragging) {
                        scrollBarHelper.applyScrollFraction(
                            recyclerView,
                            scrollBarHelper.thumb!!,
                            x,
                            y
                        )
                        scrollBarHelper.finishDrag()
                    } else if (action == MotionEvent.ACTION_UP) {
                        if (scrollBarHelper.drawIndicator &&
                            scrollBarHelper.pendingState == 1
                        ) {
                            if (scrollBarHelper.listener != null) {
                                scrollBarHelper.listener!!.onIndicatorVisibilityChanged(true)
                            }
                        } else if (scrollBarHelper.drawEndCap &&
                            scrollBarHelper.pendingState == 2
                        ) {
                            if (scrollBarHelper.listener != null) {
                                scrollBarHelper.listener!!.onIndicatorVisibilityChanged(false)
                            }
                        }
                    }
                    // finishFade runs on every up or cancel, whether or not a drag or press was in
                    // progress.
                    scrollBarHelper.finishFade()
                }
            }
        }
    }

    /**
     * Runs the same handling as onTouchEvent for every event that reaches RecyclerView first. The
     * return value decides whether the scroll bar takes over the gesture.
     */
    override fun onInterceptTouchEvent(
        recyclerView: RecyclerView,
        event: MotionEvent
    ): Boolean {
        if (scrollBarHelper.thumb != null &&
            scrollBarHelper.canScroll(
                recyclerView,
                scrollBarHelper.isVertical
            )
        ) {
            val action = event.action
            val x = event.x.toInt()
            val y = event.y.toInt()
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    val thumbRect = scrollBarHelper.thumb!!.bounds
                    if (thumbRect.contains(x, y)) {
                        scrollBarHelper.startDrag()
                        scrollBarHelper.startOffset =
                            if (scrollBarHelper.isVertical) y - thumbRect.top else x - thumbRect.left
                    } else if (scrollBarHelper.drawIndicator &&
                        scrollBarHelper.indicator != null &&
                        scrollBarHelper.indicator!!.bounds.contains(
                            x,
                            y
                        )
                    ) {
                        scrollBarHelper.pendingState = 1
                        if (scrollBarHelper.listener != null) {
                            scrollBarHelper.listener!!.onEndCapVisibilityChanged(true)
                        }
                    } else if (scrollBarHelper.drawEndCap &&
                        scrollBarHelper.endCap != null &&
                        scrollBarHelper.endCap!!.bounds.contains(
                            x,
                            y
                        )
                    ) {
                        scrollBarHelper.pendingState = 2
                        if (scrollBarHelper.listener != null) {
                            scrollBarHelper.listener!!.onEndCapVisibilityChanged(false)
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> if (scrollBarHelper.dragging) {
                    scrollBarHelper.applyScrollFraction(
                        recyclerView,
                        scrollBarHelper.thumb!!,
                        x,
                        y
                    )
                } else if (scrollBarHelper.pendingState == 1) {
                    if (!scrollBarHelper.drawIndicator ||
                        scrollBarHelper.indicator == null ||
                        !scrollBarHelper.indicator!!.bounds.contains(
                            x,
                            y
                        )
                    ) {
                        scrollBarHelper.finishFade()
                    }
                } else if (scrollBarHelper.pendingState == 2) {
                    if (!scrollBarHelper.drawEndCap ||
                        scrollBarHelper.endCap == null ||
                        !scrollBarHelper.endCap!!.bounds.contains(
                            x,
                            y
                        )
                    ) {
                        scrollBarHelper.finishFade()
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (scrollBarHelper.dragging) {
                        scrollBarHelper.applyScrollFraction(
                            recyclerView,
                            scrollBarHelper.thumb!!,
                            x,
                            y
                        )
                        scrollBarHelper.finishDrag()
                    } else if (action == MotionEvent.ACTION_UP) {
                        if (scrollBarHelper.drawIndicator &&
                            scrollBarHelper.pendingState == 1
                        ) {
                            if (scrollBarHelper.listener != null) {
                                scrollBarHelper.listener!!.onIndicatorVisibilityChanged(true)
                            }
                        } else if (scrollBarHelper.drawEndCap &&
                            scrollBarHelper.pendingState == 2
                        ) {
                            if (scrollBarHelper.listener != null) {
                                scrollBarHelper.listener!!.onIndicatorVisibilityChanged(false)
                            }
                        }
                    }
                    scrollBarHelper.finishFade()
                }
            }
            // Returning true on a DOWN that hit the thumb, indicator or end cap makes RecyclerView
            // send the following events to onTouchEvent instead of scrolling the list itself.
            return if (scrollBarHelper.dragging) {
                true
            } else scrollBarHelper.pendingState != 0
        }
        // Without a thumb, or with nothing to scroll, every touch is left to the RecyclerView.
        return false
    }

    /**
     * When a child asks the parent not to intercept, an ongoing drag is finished and any pending
     * indicator or end-cap press is ended through finishFade.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if (disallowIntercept && scrollBarHelper.dragging) {
            scrollBarHelper.finishDrag()
        }
        if (disallowIntercept && scrollBarHelper.pendingState != 0) {
            scrollBarHelper.finishFade()
        }
    }
}
