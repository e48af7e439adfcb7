/*
 * Holds the drawing resources and state for a magnifier-style selection indicator over a
 * RecyclerView. It also scrolls the list automatically while a touch stays near the top or bottom
 * edge. The owner passes touch y positions to updateAutoScroll, which starts, reverses or stops
 * the inner AutoScroller runnable. Each animation frame scrolls the list, calls onScrollCallback
 * and invalidates the host view so it redraws. Anchor bounds set through setAnchor are kept as
 * public state for the drawing code.
 */
package album.download

import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.OverScroller
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import anim.Interpolators
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.wehear.R

class SelectionIndicatorController(
    private val view: View,
    internal val recyclerView: RecyclerView,
    private val onScrollCallback: () -> Unit
) {
    /**
     * Loaded on first use, but the init block reads it right away to give it bounds that reach
     * past the magnifier circle by the indicator padding.
     */
    internal val glassDrawable by lazy {
        ContextCompat.getDrawable(
            recyclerView.context,
            R.mipmap.icon_selection_glass
        )!!
    }
    internal val glassInset = recyclerView.dip(12)
    internal val circleRadius = recyclerView.dip(60)

    var touchPoint = PointF(-1f, -1f)

    var scrolling = false

    /**
     * The circle is centred at (circleRadius, circleRadius) with that radius, so it fills a square
     * of side 2 * circleRadius from the origin, the same square the glass bounds pad around.
     */
    internal val circlePath = Path().apply {
        addCircle(
            circleRadius.toFloat(),
            circleRadius.toFloat(),
            circleRadius.toFloat(),
            Path.Direction.CW
        )
    }

    val leftIndicator: Drawable by lazy {
        ContextCompat.getDrawable(recyclerView.context, R.drawable.icon_indicator_left)!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }
    internal val rightIndicator: Drawable by lazy {
        ContextCompat.getDrawable(recyclerView.context, R.drawable.icon_indicator_right)!!.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    private val autoScroller = AutoScroller()
    private val edgeThreshold = recyclerView.dip(50)

    var anchorLeft = -1
    var anchorTop = -1
    var anchorRight = -1
    var anchorBottom = -1
    var margin = recyclerView.dip(3)
    internal var anchorPos = 1

    init {
        val indicatorPadLeft = recyclerView.dip(3)
        val indicatorPadTop = recyclerView.dip(2)
        val indicatorPadBottom = recyclerView.dip(4)
        // Let the glass drawable extend a little beyond the magnifier circle
        val gb = glassDrawable
        gb.setBounds(
            -indicatorPadLeft,
            -indicatorPadTop,
            circleRadius * 2 + indicatorPadLeft,
            circleRadius * 2 + indicatorPadBottom
        )
    }
    fun stopAutoScroll() {
        recyclerView.removeCallbacks(autoScroller)
        autoScroller.scroller.abortAnimation()
    }
    /**
     * Takes y in the RecyclerView's coordinates: inside the bottom band of edgeThreshold pixels it
     * scrolls down, inside the top band it scrolls up, and anywhere else it stops. With a 1000 px
     * list and a 100 px threshold, y = 950 scrolls down and y = 500 stops.
     */
    fun updateAutoScroll(y: Float) {
        val h = recyclerView.height
        if (y > h - edgeThreshold) {
            // Restarts only on a change of direction or after the previous run ended, so repeated
            // move events don't reset a scroll already running.
            if (!autoScroller.scrollDown || autoScroller.scroller.isFinished) {
                autoScroller.startAutoScroll(down = true)
            }
        } else if (y < edgeThreshold) {
            if (autoScroller.scrollDown || autoScroller.scroller.isFinished) {
                autoScroller.startAutoScroll(down = false)
            }
        } else {
            recyclerView.removeCallbacks(autoScroller)
            autoScroller.scroller.abortAnimation()
        }
    }

    private inner class AutoScroller : Runnable {
        val scroller = OverScroller(recyclerView.context, Interpolators.FLING)
        private var lastY = 0
        var scrollDown = true

        fun startAutoScroll(down: Boolean) {
            scrollDown = down
            recyclerView.removeCallbacks(this)
            lastY = 0
            val distance = if (down) 100000 else -100000
            // Neither this distance nor this duration decides when scrolling ends; run() stops it
            // as soon as the list can no longer move in that direction.
            scroller.startScroll(0, 0, 0, distance, 120000)
            recyclerView.postOnAnimation(this)
        }

        override fun run() {
            if (scroller.computeScrollOffset()) {
                val currY = scroller.currY
                // scrollBy needs the step since the last frame, not the scroller's total position,
                // which is why lastY is reset to 0 with each start.
                val dy = currY - lastY
                lastY = currY
                recyclerView.scrollBy(0, dy)
                onScrollCallback()
                view.invalidate()
                if ((scrollDown && recyclerView.canScrollVertically(1))
                    || (!scrollDown && recyclerView.canScrollVertically(-1))
                ) {
                    recyclerView.postOnAnimation(this)
                } else {
                    scroller.abortAnimation()
                }
            } else {
                scroller.abortAnimation()
            }
        }
    }

    fun setAnchor(left: Int, top: Int, right: Int, bottom: Int, anchor: Int) {
        this.anchorLeft = left
        this.anchorTop = top
        this.anchorRight = right
        this.anchorBottom = bottom
        this.anchorPos = anchor
    }
}
