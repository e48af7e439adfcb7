/*
 * Drives a vertically sliding panel inside a CoordinatorLayout, keeping its top edge at
 * currentOffset between minOffset and maxOffset. A scrolling target's upward drags first collapse
 * the panel while the target is at its top. Pulls past the target's top expand it. Every move goes
 * through moveTargetViewTo, which clamps, shifts the view and notifies offsetListener. Flings and
 * releases are handed to one OverScroller that FlingRunnable drives frame by frame, and the settle
 * flags tell it which end to finish at once the fling stops; onStartNestedScroll aborts any
 * running animation so a new touch takes over.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import anim.Interpolators
import app.activity.LogTagOwner
import util.LayoutMath
import kotlin.math.abs
import kotlin.math.min

class MemberScrollBehavior(context: Context, val maxOffset: Int, val minOffset: Int) :
    CoordinatorLayout.Behavior<View>(),
    LogTagOwner {

    /**
     * Set when a fling is consumed so the following onStopNestedScroll skips its own snap; it is
     * cleared there.
     */
    private var hasNestedFling = false

    /**
     * Pending settle direction, read by FlingRunnable after the scroller stops; expand is checked
     * before collapse, and each flag is cleared when acted on.
     */
    private var settleExpand = false
    private var settleCollapse = false

    /**
     * Called after every clamped move with the new offset.
     */
    var offsetListener: ((Int) -> Unit)? = null

    /**
     * Starts at maxOffset, so the panel is laid out expanded until the first scroll.
     */
    var currentOffset: Int = maxOffset
        private set

    private val scroller = OverScroller(context, Interpolators.FLING)

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        // -1 is MATCH_PARENT; for other children this returns false, leaving them to the default
        // layout.
        return if ((child.layoutParams as? CoordinatorLayout.LayoutParams)?.height == -1) {
            val top = currentOffset
            // The child is parent.height - minOffset tall, so at minOffset its bottom meets the
            // parent's. Example: parent 2000, minOffset 200 and offset 800 give top 800 and bottom
            // 2600.
            val bottom = parent.height - minOffset + currentOffset
            child.layout(0, top, parent.width, bottom)
            true
        } else {
            false
        }
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        Log.i(TAG, "onNestedPreFling: mTargetCurrentOffset = $currentOffset ; velocityX = $velocityX ; velocityY = $velocityY")
        hasNestedFling = true
        val vY = (-velocityY).toInt()
        // A fling toward the content's top expands the panel only once the target can scroll up no
        // further; returning true consumes the fling so the target does not fling too.
        return if (velocityY < 0f) {
            if (canChildScrollUp(target)) {
                false
            } else {
                settleExpand = true
                scroller.run {
                    abortAnimation()
                    // Expansion always uses MAX_VELOCITY whatever the fling speed, and fling's min
                    // and max Y keep the scroller inside the offset range.
                    fling(0, currentOffset, 0, MAX_VELOCITY, 0, 0, minOffset, maxOffset)
                }
                ViewCompat.postOnAnimation(child, FlingRunnable(child))
                true
            }
        } else if (velocityY > 0) {
            if (currentOffset <= minOffset) {
                false
            } else {
                settleCollapse = true
                scroller.run {
                    abortAnimation()
                    // vY is negative here, and speeds below MAX_VELOCITY are raised to it:
                    // velocityY 1200 flings at -3000, while 5000 flings at -5000.
                    fling(0, currentOffset, 0, if (vY > -MAX_VELOCITY) -MAX_VELOCITY else vY, 0, 0, minOffset, maxOffset)
                }
                ViewCompat.postOnAnimation(child, FlingRunnable(child))
                true
            }
        } else {
            // With no velocity and the panel already at either end there is nothing to settle, so
            // the fling is passed on.
            if (currentOffset <= minOffset || currentOffset >= maxOffset) {
                false
            } else {
                // Without velocity, snap towards the nearer end
                if (currentOffset >= LayoutMath.alignOffset(maxOffset, minOffset, 2, minOffset)) {
                    settleExpand = true
                    scroller.run {
                        abortAnimation()
                        fling(0, currentOffset, 0, MAX_VELOCITY, 0, 0, minOffset, maxOffset)
                    }
                } else {
                    settleCollapse = true
                    scroller.run {
                        abortAnimation()
                        fling(0, currentOffset, 0, if (vY > -MAX_VELOCITY) -MAX_VELOCITY else vY, 0, 0, minOffset, maxOffset)
                    }
                }
                ViewCompat.postOnAnimation(child, FlingRunnable(child))
                true
            }
        }
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        Log.i(TAG, "onNestedPreScroll: dy = $dy")
        // Collapsing happens before the target scrolls, and only for upward drags (positive dy)
        // while the target is at its top.
        if (canChildScrollUp(target) || dy <= 0) return
        if (dy <= 0) return
        // Room left to collapse, which caps what is consumed. Example: with offset 500 and
        // minOffset 200, dy 120 consumes 120 and moves to 380, while dy 400 consumes 300.
        val maxOffsetForScroll = currentOffset - minOffset
        if (maxOffsetForScroll <= 0) return

        if (dy > maxOffsetForScroll) {
            consumed[1] = maxOffsetForScroll
            moveTargetViewTo(child, 0)
        } else {
            consumed[1] = dy
            moveTargetViewTo(child, currentOffset - abs(dy))
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        Log.i(TAG, "onNestedScroll: dyUnconsumed = $dyUnconsumed")
        // Negative unconsumed dy means the target was pulled down past its top; that remainder
        // expands the panel, clamped at maxOffset.
        if (dyUnconsumed < 0 && !canChildScrollUp(target)) {
            moveTargetViewTo(child, currentOffset + abs(dyUnconsumed))
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Stops any fling or settle in progress and clears the pending settle flags so the new
        // gesture controls the offset.
        scroller.abortAnimation()
        settleExpand = false
        settleCollapse = false
        return axes and View.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        type: Int
    ) {
        // After a fling, that fling's runnable already handles settling. Otherwise the panel snaps
        // by the midpoint: max 800 and min 200 give 500, so 500 collapses and 501 expands. The
        // scroller was aborted at the start of the gesture, so the runnable goes straight to its
        // settle branch.
        if (hasNestedFling) {
            hasNestedFling = false
        } else {
            if (currentOffset <= (maxOffset + minOffset) / 2) {
                settleCollapse = true
            } else {
                settleExpand = true
            }
            ViewCompat.postOnAnimation(child, FlingRunnable(child))
        }
    }

    private fun canChildScrollUp(target: View): Boolean {
        return target.canScrollVertically(-1)
    }

    private fun moveTargetViewTo(target: View, y: Int) {
        // Clamps into [minOffset, maxOffset] and shifts the view only by the difference, so the
        // view position and currentOffset stay in step.
        val targetOffset = min(y, maxOffset).coerceAtLeast(minOffset)
        ViewCompat.offsetTopAndBottom(target, targetOffset - currentOffset)
        currentOffset = targetOffset
        offsetListener?.invoke(currentOffset)
        Log.i(TAG, "moveTargetViewTo = $currentOffset")
    }

    override val TAG: String
        get() = LogTagOwner.TagHelper.defaultTag(this)

    internal inner class FlingRunnable(private val view: View) : Runnable {

        override fun run() {
            // While the scroller runs, each frame applies currY and posts a fresh runnable. When
            // it stops, a pending flag is cleared and, unless the panel is already at that end, a
            // 1000 ms scroll to maxOffset or minOffset starts and is followed the same way; with
            // no flag set the chain ends.
            if (scroller.computeScrollOffset()) {
                moveTargetViewTo(view, scroller.currY)
                ViewCompat.postOnAnimation(view, FlingRunnable(view))
            } else if (settleExpand) {
                settleExpand = false
                if (currentOffset == maxOffset) return
                scroller.startScroll(0, currentOffset, 0, maxOffset - currentOffset, 1000)
                ViewCompat.postOnAnimation(view, FlingRunnable(view))
            } else if (settleCollapse) {
                settleCollapse = false
                if (currentOffset == minOffset) return
                scroller.startScroll(0, currentOffset, 0, minOffset - currentOffset, 1000)
                ViewCompat.postOnAnimation(view, FlingRunnable(view))
            }
        }
    }

    companion object {
        /**
         * Speed in pixels per second used for the settle flings.
         */
        const val MAX_VELOCITY = 3000
    }
}
