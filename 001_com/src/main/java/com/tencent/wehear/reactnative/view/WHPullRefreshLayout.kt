/*
 * Adapts a QMUI pull-to-refresh container to React Native content. Children that are
 * ReactViewGroups are inspected for direct ScrollView children, both to decide whether the pull
 * may start and to reset their scrolling. Touch dispatch asks the parent to leave vertical drags
 * to this layout. While pulling, the loading indicator fades in, and a single haptic tick fires
 * each time the pull crosses the refresh threshold.
 */
package com.tencent.wehear.reactnative.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.ScrollView
import com.facebook.react.views.view.ReactViewGroup
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout
import com.tencent.wehear.combo.view.WHLoadingViewWithProgress
import dimen.DimenUtils
import android.view.HapticFeedbackConstants
import kotlin.math.abs

class WHPullRefreshLayout : QMUIPullRefreshLayout {
    var refreshView: WHLoadingViewWithProgress ? = null
    /**
     * The calculator's offset is also added to both ends of the fade range in onMoveRefreshView,
     * so the fade stays aligned with where the refresh view is placed.
     */
    val calculator = CenterGravityCalculatorWithMostAndOffset(0)

    init {
        setDragRate(0.45f)
        setRefreshOffsetCalculator(calculator)
        // For React content, scrolling up is possible if any direct ScrollView child can scroll
        // up. A ReactViewGroup with no ScrollView child reports false, so the pull is always
        // allowed.
        setChildScrollUpCallback { _, target ->
            if (target is ReactViewGroup) {
                var hasScrollView = false
                repeat(target.childCount) {
                    val current = target.getChildAt(it)
                    if (current is ScrollView) {
                        hasScrollView = hasScrollView || QMUIPullRefreshLayout.defaultCanScrollUp(current)
                    }
                }
                hasScrollView
            } else {
                QMUIPullRefreshLayout.defaultCanScrollUp(target)
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun createRefreshView(): View? {
        val content = WHLoadingViewWithProgress(context)
        // The view is 32dp wide and starts fully transparent. onMoveRefreshView raises its alpha
        // as the pull moves.
        content.layoutParams = ViewGroup.LayoutParams(DimenUtils.dpToPx(this, 32), ViewGroup.LayoutParams.WRAP_CONTENT)
        content.alpha = 0f
        refreshView = content
        return content
    }

    private var lastX = 0
    private var lastY = 0
    /**
     * Once a move is judged vertical, this stays true for the rest of the gesture, until UP or
     * CANCEL clears it.
     */
    private var cacheDisallowIntercept = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.rawX.toInt()
        val y = ev.rawY.toInt()
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {

                lastX = x
                lastY = y
                // 告诉容器，先不要处理事件
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {

                // The check repeats on every move until a vertical one is seen. For example, a 3px
                // horizontal and 10px vertical move locks the parent out of intercepting, while
                // 10px horizontal and 3px vertical hands interception back to it.
                if (!cacheDisallowIntercept) {
                    val offsetX = abs(x - lastX)
                    val offsetY = abs(y - lastY)
                    cacheDisallowIntercept = offsetX < offsetY
                    parent.requestDisallowInterceptTouchEvent(cacheDisallowIntercept)
                }
            }
            MotionEvent.ACTION_UP -> {
                cacheDisallowIntercept = false
            }

            MotionEvent.ACTION_CANCEL -> {
                cacheDisallowIntercept = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onMoveRefreshView(offset: Int) {
        super.onMoveRefreshView(offset)
        val local = this.refreshView ?: return
        val from =  getRefreshInitOffset() + calculator.offset
        val to = getRefreshEndOffset() + calculator.offset

        // Alpha grows linearly across the pull range and is clamped to 0..1. With from=20 and
        // to=120, an offset of 70 gives 0.5.
        local.alpha = ((offset - from)/(to - from).toFloat()).coerceAtLeast(0f).coerceAtMost(1f)
    }

    override fun onMoveTargetView(offset: Int) {
        super.onMoveTargetView(offset)
        // The flag makes the haptic tick fire once per crossing of targetRefreshOffset. Dropping
        // back below it re-arms the tick.
        if (offset >= targetRefreshOffset) {
            if (!isOverPull) {
                isOverPull = true
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
        } else if (offset < targetRefreshOffset) {
            if (isOverPull) {
                isOverPull = false
            }
        }
    }

    private var isOverPull = false

    override fun setTargetViewToTop(view: View?) {
        // Any running fling on each ScrollView child is stopped through its private mScroller.
        // Only the last ScrollView found is then scrolled to the top.
        if (view is ReactViewGroup) {
            var nextedScrollView : ScrollView? = null
            repeat(view.childCount) {
                val current = view.getChildAt(it)
                if (current is ScrollView) {
                    nextedScrollView = current
                    val scroller = ReflectionUtils.getFieldValue(current, "mScroller") as OverScroller?
                    scroller?.abortAnimation()
                }
            }
            nextedScrollView?.scrollTo(0, 0)
        } else {
            super.setTargetViewToTop(view)
        }
    }
}

/** Reads fields the platform views keep private, such as ScrollView's scroller. */
private object ReflectionUtils {
    /** The field's value, looked up on the object's class and its superclasses; null when it can't be read. */
    fun getFieldValue(target: Any, name: String): Any? {
        var type: Class<*>? = target.javaClass
        while (type != null) {
            try {
                return type.getDeclaredField(name).apply { isAccessible = true }.get(target)
            } catch (e: NoSuchFieldException) {
                // A missing field moves the search up to the superclass, while any other failure,
                // such as access being denied, gives null right away.
                type = type.superclass
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }
}
