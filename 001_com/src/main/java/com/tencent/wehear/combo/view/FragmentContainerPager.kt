/*
 * Horizontal pager that lays its children side by side, one full width each, and moves between
 * them by changing scrollX. Touches reach handleTouch from both onInterceptTouchEvent and
 * onTouchEvent. On release, settleAfterRelease picks a page and animateScrollTo runs the Scroller,
 * which computeScroll steps until setToIdle ends the move. setToIdle is the only place that
 * changes currentIndex, and it caps each fragment found through ids at RESUMED for the shown page
 * and STARTED for the rest. scroller, ids and fragmentManager are lateinit, so they must hold
 * values before layout or touch handling reads them.
 */
package com.tencent.wehear.combo.view

import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import lib.ui.kit.util.AutoInflate
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * 实现对多个 Fragment 的支持，通过控制 fragment 的 lifecycle 去达到使用多个生命周期的目的。
 * */
@AutoInflate
open class FragmentContainerPager protected constructor(): QMUIWindowInsetLayout(null) {

    interface OnPageChangeListener {

        fun onPageScrolled(position: Int, positionOffset: Float)

        fun onPageSelected(position: Int)

        fun onStateChanged(state: Int)
    }


    private lateinit var scroller: Scroller
    lateinit var fragmentManager: FragmentManager
        private set

    private val listeners = arrayListOf<OnPageChangeListener>()

    // 默认显示第一个
    var currentIndex = 0
        private set

    // 0: idle, 1: settling, 2: dragging
    private var scrollState = 0

    private var touchSlop = 0

    lateinit var ids: Array<Int>
        private set

    /**
     * downX and downY mark where the gesture began, for the slop check; lastX is the previous
     * move's x, so each move scrolls by only the new delta.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f

    private var velocityTracker: VelocityTracker? = null
    private var maxFlingVelocity = 0f
    private var minFlingVelocity = 0f

    private fun clamp(value: Int, min: Int, max: Int): Int {
        return max(min, min(max, value))
    }

    /**
     * Zeroes speeds too slow to count as a fling and caps fast ones while keeping their sign: with
     * a min of 50 and a max of 8000, -30 gives 0, -9000 gives -8000 and 2000 stays 2000.
     */
    private fun clampVelocity(velocity: Float, minVelocity: Float, maxVelocity: Float): Float {
        val absVelocity: Float = abs(velocity)
        return if (absVelocity < minVelocity) {
            0f
        } else {
            if (absVelocity > maxVelocity) {
                if (velocity > 0) maxVelocity else -maxVelocity
            } else {
                velocity
            }
        }
    }

    private fun dispatchScrollProgress() {
        for (l in listeners) {
            // The position stays currentIndex for the whole drag, so the offset can go negative:
            // with width 1000 and currentIndex 1, scrollX 1250 gives 0.25 and scrollX 800 gives
            // -0.2.
            l.onPageScrolled(currentIndex, (scrollX-currentIndex * width)/(1f*width))
        }
    }

    private fun notifyStateChanged() {
        for (l in listeners) {
            l.onStateChanged(scrollState)
        }
    }

    private fun influenceDistance(distance: Float): Float {
        // A fraction of 0.5 gives 0, smaller fractions give negative values and larger ones
        // positive, so farther flings get longer durations.
        return sin(0.47123894f * (distance - 0.5f))
    }

    private fun handleTouch(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            recycleVelocityTracker()
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(ev)
        val x = ev.x
        val y = ev.y
        val isCancel = when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                downX = x
                downY = y
                (scrollState == 1).also {
                    if (it) {
                        scrollState = 2
                        notifyStateChanged()
                        scroller.abortAnimation()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (scrollState == 0) {
                    if (shouldStartDrag(x, y)) {
                        scrollState = 2
                        notifyStateChanged()
                    }
                } else if (scrollState == 1) {
                    // Switching from settling to dragging uses up this move: no delta is applied,
                    // only lastX is updated below.
                    scroller.abortAnimation()
                    scrollState = 2
                    notifyStateChanged()
                } else {
                    // Moving the finger right lowers scrollX: a 30px move right at scrollX 1000
                    // gives 970, clamped to the range 0 to getMaxScrollX().
                    scrollX = clamp((scrollX - (x - lastX)).toInt(), 0, getMaxScrollX())
                    dispatchScrollProgress()
                }
                lastX = x
                false
            }
            MotionEvent.ACTION_UP -> {
                // Settling must come before recycling, because settleAfterRelease reads the
                // tracker with !!.
                settleAfterRelease()
                recycleVelocityTracker()
                false
            }
            MotionEvent.ACTION_CANCEL -> {
                settleAfterRelease()
                recycleVelocityTracker()
                false
            }
            else -> false
        }

        // Returns true while dragging, so onInterceptTouchEvent takes the rest of the gesture from
        // the children.
        return if(isCancel) {
            isCancel
        } else {
            return scrollState == 2
        }
    }

    private fun settleAfterRelease() {
        if (scrollState != 2) {
            return
        }
        val velocityTracker = velocityTracker!!
        // Units of 1000 give pixels per second; a negative xVelocity means the finger moved left,
        // toward the next page.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity)
        val velocity = clampVelocity(velocityTracker.xVelocity, minFlingVelocity, maxFlingVelocity)

        // 滚动
        val scrollX = scrollX
        // Integer division gives the page at the left edge. With width 1000 and scrollX 1300 this
        // is 1, so a left fling aims at 2000 and a right fling at 1000. With no fling it picks
        // 1000, because 300 is under half a width.
        val scrollDelta = scrollX / width
        // stepTo 为 “归位” 的目标位置
        val stepTo = when {
            velocity < 0 -> {
                // 用户向左快速滑动
                min(getMaxScrollX(), (scrollDelta + 1) * width)
            }
            velocity > 0 -> {
                // 用户向右快速滑动
                max(0, scrollDelta * width)
            }
            else -> {
                val pageYu = scrollX%width
                if(pageYu == 0) {
                    setToIdle(scrollDelta)
                    return
                }else {
                    // 用户已经放手
                    if(pageYu < width / 2) {
                        scrollDelta * width
                    } else {
                        (scrollDelta + 1) * width
                    }
                }
            }
        }
        animateScrollTo(stepTo - scrollX, velocity)
    }


    private fun getMaxScrollX(): Int {
        // Counts pages from ids, not childCount: three ids at width 1000 allow scrollX up to 2000.
        return width * (ids.size-1)
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun animateScrollTo(distance: Int, velocity: Float) {

        val absVelocity = abs(velocity)
        // A fling derives its time from speed and distance. Otherwise time grows with distance:
        // 500px at width 1000 gives (0.5 + 1) * 200 = 300 ms. Both are capped at 600 ms.
        val duration: Int = if (absVelocity > 0) {
            // 惯性滑动
            8 * (
                1000 * abs(
                    (width / 2 + width / 2 * influenceDistance(
                        min(
                            1f,
                            abs(distance).toFloat() / width.toFloat()
                        )
                    )) / absVelocity
                )
            ).roundToInt()
        } else {
            ((abs(distance.toFloat()) / width + 1) * 200).toInt()
        }
        scroller.startScroll(scrollX, 0, distance, 0, min(600, duration))
        invalidate()
    }

    private fun scrollToPage(page: Int) {
        scrollBy(page * width - scrollX, 0)
    }

    private fun setToIdle(page: Int) {
        // 1. 校准当前页 offset
        if(scrollX != width * page) {
            scrollX = width * page
            invalidate()
        }
        // 2. 更新 scroll state
        if(scrollState != 0) {
            scrollState = 0
            notifyStateChanged()
        }

        // 3. 更新 currentIndex
        if(currentIndex != page) {
            currentIndex = page
            for(l in listeners) {
                l.onPageSelected(page)
            }
        }

        // 4. 更新 fragment lifecycle
        val fragmentTransaction = fragmentManager.beginTransaction()
        val ids = this.ids

        for(i in ids.indices) {
            val id = ids[i]
            val fragment = fragmentManager.findFragmentById(id)
            if(fragment != null) {
                if(i == page) {
                    // Only the shown page can reach RESUMED; pages off screen are held at STARTED.
                    fragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
                } else {
                    fragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                }
            }
            // else 说明这个 page 不存在于 fragmentManager 中
        }
        // commitAllowingStateLoss lets this commit proceed even after the host's state has been
        // saved.
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun shouldStartDrag(x: Float, y: Float): Boolean {
        val dx = x - downX
        val dy = y - downY
        if(abs(dx) < abs(dy)) {
            return false
        }
        // 检查 touchSlop
        if(dx > touchSlop && scrollX > 0) {
            downX = x
            lastX = x
            return true
        }
        if(dx < -touchSlop && scrollX < getMaxScrollX()) {
            downX = x
            lastX = x
            return true
        }
        return false
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.currX
            dispatchScrollProgress()
            if (scroller.isFinished) {
                // The Scroller ends on a page boundary, so integer division gives the exact page
                // to settle on.
                setToIdle(scrollX / width)
            } else {
                postInvalidateOnAnimation()
            }
        }
    }

    fun addOnPageChangeListener(callback: OnPageChangeListener) {
        if(!listeners.contains(callback)) {
            listeners.add(callback)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return handleTouch(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        val width = right - left
        val height = bottom - top

        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout( left, 0, left + width, height)
            left += width
        }
        // Skipping this while the Scroller runs keeps a relayout from snapping an animating page
        // back to currentIndex.
        if (scroller.isFinished) {
            scrollX = currentIndex * width
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Always returning true keeps move and up events coming after a down that no child
        // claimed.
        handleTouch(ev)
        return true
    }


    fun removeOnPageChangeListener(callback: OnPageChangeListener) {
        listeners.remove(callback)
    }

    fun setCurrentIndex(index: Int, smooth: Boolean) {
        if(currentIndex == index) return
        if(smooth) {
            // A smooth change marks the state as settling and animates with zero velocity, so the
            // non-fling duration applies; currentIndex changes only when computeScroll reaches
            // setToIdle.
            if (scrollState != 1) {
                scrollState = 1
                notifyStateChanged()
            }
            animateScrollTo(index * width - scrollX, 0f)
        } else {
            setToIdle(index)
        }
    }

    companion object {
        /**
         * Computes (t - 1)^5 + 1: t = 0 gives 0, t = 0.5 gives 0.96875 and t = 1 gives 1, so most
         * of the motion happens early.
         */
        private val QuinticEaseOutInterpolator: Interpolator = Interpolator { t ->
            t.minus(1).let { it * it * it * it * it }
                .plus(1)
        }
    }
}
