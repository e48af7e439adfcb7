/*
 * Stacks child views into horizontal lanes that grow upward from the bottom edge, and each child
 * goes into the lane named by its BulletLayoutParams.size. addView measures a child at once and
 * records the tallest height seen per lane in laneHeights. onMeasure turns those heights plus gaps
 * into the view's exact height, and onLayout then places every lane from the bottom up. A child
 * that fits its lane's recorded height is positioned directly, without a new layout pass.
 * Separately, the display refresh rate is turned into a clamped per-frame interval that the
 * DisplayListener callbacks refresh.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewGroup
import bullet.BulletLayoutParams
import album.download.FrameTiming
import debug.describeMeasureSpec
import com.qmuiteam.qmui.kotlin.dip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import marker.ViewMarker
import java.util.ArrayList
import java.util.LinkedList

@ViewMarker
class CommentsBulletLayout(context: Context) : ViewGroup(context), DisplayManager.DisplayListener {

    /**
     * Set by onMeasure and cleared by onLayout, so a layout pass with no measure pass before it
     * leaves the children where they are.
     */
    private var needsLayout: Boolean = false

    /**
     * Vertical space left above every lane whose recorded height is non-zero.
     */
    private val gap = dip(8)

    init {
        // computed, but the value is not kept
        dip(162)
    }

    private val smallWidth = dip(100)

    private val largeWidth = dip(125)

    private val smallHeight = dip(80)

    inner class LaneConfig(
        itemCount: Int,
        itemWidth: Int,
        marginTop: Int = 0,
        isWrapContent: Boolean = false,
        isEllipsize: Boolean = false,
        isRotate: Boolean = false,
    ) {
        init {
            LinkedList<Any>()
        }
    }

    /**
     * Width cap used when measuring a new child before this view has a width of its own.
     */
    private val fallbackWidth = dip(360)

    private val scope: CoroutineScope = MainScope()

    var onItemClick: ((view: View, position: Int) -> Unit)? = null

    var commentGetter: (suspend (Boolean) -> Any?)? = null

    private val displayManager: DisplayManager? =
        context.getSystemService(DisplayManager::class.java)

    /**
     * Nanoseconds per display frame, kept between FrameTiming.frameNanos and
     * FrameTiming.longDelayNanos by updateRefreshRate.
     */
    private var refreshInterval = FrameTiming.shortDelayNanos

    /**
     * Holds layoutTier + 1 entries: indices below layoutTier use smallWidth with itemCount equal
     * to the index, and the final entry uses largeWidth with a top margin of smallHeight.
     */
    private val laneConfigs = Array(FrameTiming.layoutTier + 1) {
        if (it < FrameTiming.layoutTier) {
            LaneConfig(
                itemCount = it,
                itemWidth = smallWidth,
                marginTop = 0,
                isWrapContent = false,
                isEllipsize = false,
                isRotate = false,
            )
        } else {
            LaneConfig(
                itemCount = FrameTiming.layoutTier,
                itemWidth = largeWidth,
                marginTop = smallHeight,
                isWrapContent = true,
                isEllipsize = true,
                isRotate = true,
            )
        }
    }

    private val waitingQueue = LinkedList<Any>()

    /**
     * Children grouped by lane index; onLayout walks them in index order, so lane 0 sits lowest.
     */
    private val lanes = Array(FrameTiming.layoutTier) { ArrayList<View>() }

    /**
     * Tallest measured child per lane; addView only ever raises these values, and removeView
     * leaves them as they are.
     */
    private val laneHeights: IntArray = IntArray(FrameTiming.layoutTier)

    /**
     * Runs after displayManager is initialized because Kotlin runs initializers in declaration
     * order; placed earlier, the lookup would see null and return without setting a rate.
     */
    init {
        updateRefreshRate(Display.DEFAULT_DISPLAY)
    }

    private fun updateRefreshRate(displayId: Int) {
        val display = displayManager?.getDisplay(displayId) ?: return
        val rate = display.refreshRate
        // A 60 Hz display gives 1_000_000_000 / 60 = 16_666_666 ns, since the Float quotient is
        // truncated when converted to Long.
        var interval = (1_000_000_000 / rate).toLong()
        Log.i(
            "CommentsBulletLayout",
            "onRefreshRateChange: $displayId $rate $interval $refreshInterval ${FrameTiming.frameNanos} ${FrameTiming.longDelayNanos}"
        )
        // Clamps the interval so that very slow or very fast displays stay inside the range given
        // by FrameTiming.
        if (interval > FrameTiming.longDelayNanos) {
            interval = FrameTiming.longDelayNanos
        } else if (interval < FrameTiming.frameNanos) {
            interval = FrameTiming.frameNanos
        }
        refreshInterval = interval
    }

    override fun addView(child: View?) {
        // Routes through the two-argument overload, so a child without layout params still ends up
        // with BulletLayoutParams.
        addView(child, child?.layoutParams)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return BulletLayoutParams()
    }

    override fun onDisplayAdded(displayId: Int) {
        updateRefreshRate(displayId)
    }

    override fun onDisplayChanged(displayId: Int) {
        updateRefreshRate(displayId)
    }

    override fun onDisplayRemoved(displayId: Int) {}


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Log.d("CommentsBulletLayout", "onLayout: $changed $b $t $needsLayout")
        if (!needsLayout) {
            return
        }
        var bottom = b - t
        // Lanes are placed bottom-up: with a height of 78, a gap of 8 and lane heights 40, 0, 30,
        // lane 0 ends at 78 and moves bottom to 30, lane 1 adds nothing, and lane 2 spans 0 to 30.
        // Every child is left-aligned and bottom-aligned to its lane.
        lanes.forEachIndexed { index, lane ->
            val height = laneHeights[index]
            lane.forEach {
                val top = bottom - it.measuredHeight
                val left = 0
                it.layout(left, top, left + it.measuredWidth, bottom)
            }
            if (height != 0) {
                bottom -= (height + gap)
            }
        }
        needsLayout = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.d(
            "CommentsBulletLayout",
            "onMeasure: ${widthMeasureSpec.describeMeasureSpec()} ${heightMeasureSpec.describeMeasureSpec()}",
        )
        needsLayout = true
        var height = 0
        // Adds a gap after each non-zero lane except the last index: heights 40, 0, 30 give 40 + 8
        // + 0 + 30 = 78.
        laneHeights.forEachIndexed { index, i ->
            height += i
            if (i > 0 && index < laneHeights.size - 1) {
                height += gap
            }
        }
        setMeasuredDimension(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    override fun removeView(child: View?) {
        if (child == null) {
            return
        }
        removeViewInLayout(child)
        // The lane is found from the child's BulletLayoutParams.size, matching where addView put
        // it.
        lanes[(child.layoutParams as BulletLayoutParams).size].remove(child)
    }

    override fun addView(child: View?, params: LayoutParams?) {
        if (child == null) {
            return
        }
        // Params of any other type are replaced, so every child added through here carries
        // BulletLayoutParams.
        val bulletLayoutParams = params as? BulletLayoutParams ?: BulletLayoutParams()
        addViewInLayout(child, -1, bulletLayoutParams)
        // Measured immediately so its height can be compared with the lane before any layout pass;
        // the width is capped and the height is unconstrained.
        child.measure(
            MeasureSpec.makeMeasureSpec(
                if (width < 1) {
                    fallbackWidth
                } else {
                    (width * FrameTiming.displayScale).toInt()
                },
                MeasureSpec.AT_MOST,
            ),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        val size = bulletLayoutParams.size
        // size must lie in 0 until layoutTier, or indexing lanes and laneHeights throws.
        lanes[size].add(child)
        if (laneHeights[size] < child.measuredHeight) {
            // 需要往上面提升 所以直接走 requestLayout
            Log.i("CommentsBulletLayout", "addView: relayout")
            laneHeights[size] = child.measuredHeight
            requestLayout()
        } else {
            Log.i("CommentsBulletLayout", "addView: just invalidate")
            // Finds this lane's bottom by stepping up past every earlier non-empty lane; with a
            // height of 78 and lane 0 at 40, a child in lane 2 ends at 78 - 48 = 30.
            var bottom = height
            for (i in 0 until size)
                if (laneHeights[i] != 0) {
                    bottom -= (laneHeights[i] + gap)
                }
            child.layout(0, bottom - child.measuredHeight, child.measuredWidth, bottom)
            child.invalidate()
        }
    }
}
