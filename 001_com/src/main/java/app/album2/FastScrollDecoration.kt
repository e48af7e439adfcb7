/*
 * Draws a draggable scroll thumb over a RecyclerView, with an optional indicator before it and an
 * optional end cap after it along the track, and turns drags into scrolling. onDraw maps the
 * current scroll position to a fraction from 0 to 1 and places the thumb. applyScrollFraction goes
 * the other way and maps a touch point to a fraction and a scroll. Both directions switch to
 * item-index arithmetic when a LinearLayoutManager shows more than 1000 items. handle reloads the
 * drawables from the skin theme. startDrag and finishDrag change the thumb's pressed state and
 * tell the listener.
 */
package app.album2

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.R
import com.qmuiteam.qmui.skin.QMUISkinManager
import skin.SkinUtils
import com.qmuiteam.qmui.skin.IQMUISkinHandlerDecoration
import util.AttrResolver
import androidx.core.math.MathUtils

open class FastScrollDecoration(
    thumbResIdInit: Int,
    indicatorResIdInit: Int,
    endCapResIdInit: Int,
    val isVertical: Boolean = true,
    val insetStartEnd: Boolean = false
) : RecyclerView.ItemDecoration(), IQMUISkinHandlerDecoration {

    /**
     * Until recyclerView is set, invalidateView does nothing and no skin listener is registered.
     */
    var recyclerView: RecyclerView? = null

    /**
     * A null thumb makes onDraw load a default drawable. A null indicator or end cap takes no
     * length from the track.
     */
    var thumb: Drawable? = null
    var indicator: Drawable? = null
    var endCap: Drawable? = null

    // 资源 ID 取自构造参数
    var thumbResId = thumbResIdInit
    /**
     * A resource ID of zero makes handle keep the current drawable for that slot.
     */
    var indicatorResId = indicatorResIdInit
    var endCapResId = endCapResIdInit

    /**
     * While true, onDraw leaves fraction unchanged, so the thumb follows the finger and not the
     * scroll offset.
     */
    var dragging = false
    /**
     * Only changed through setDrawIndicator, which redraws when the value actually changes.
     */
    var drawIndicator = false
        private set
    var drawEndCap = false
        private set

    /**
     * Thumb position along the track, from 0 (start) to 1 (end).
     */
    var fraction = 0f
    /**
     * 1 makes finishFade report shown and 2 reports hidden. Any other value reports nothing, and
     * finishFade always resets it to 0.
     */
    var pendingState = 0

    var listener: ScrollBarListener? = null

    // 偏移修正
    var startOffset = 0

    // UI 常量
    val pressedState = intArrayOf(android.R.attr.state_pressed)
    /**
     * An empty state set clears the pressed look that pressedState gave the thumb.
     */
    val normalState = IntArray(0)

    // 触摸监听器
    val touchListener: RecyclerView.OnItemTouchListener = ScrollBarTouchListener(this)

    /**
     * Callbacks for drag start and end, fraction updates, fade results, and changes to indicator
     * or end-cap visibility.
     */
    interface ScrollBarListener {
        fun onDragStart()
        fun onDragEnd()
        fun onFractionChanged(fraction: Float)
        fun onFadeChanged(show: Boolean)
        fun onIndicatorVisibilityChanged(shown: Boolean)
        fun onEndCapVisibilityChanged(shown: Boolean)
    }

    /**
     * Called on skin changes: each slot with a nonzero resource ID is resolved against the new
     * theme, then the view is redrawn.
     */
    override fun handle(recyclerView: RecyclerView, manager: QMUISkinManager, skinIndex: Int, theme: Resources.Theme) {
        if (thumbResId != 0) thumb = AttrResolver.resolveDrawable(recyclerView.context, theme, thumbResId)
        if (indicatorResId != 0) indicator = AttrResolver.resolveDrawable(recyclerView.context, theme, indicatorResId)
        if (endCapResId != 0) endCap = AttrResolver.resolveDrawable(recyclerView.context, theme, endCapResId)
        invalidateView()
    }

    fun setDrawIndicator(shouldDraw: Boolean) {
        if (drawIndicator != shouldDraw) {
            drawIndicator = shouldDraw
            invalidateView()
        }
    }

    fun setDrawEndCap(shouldDraw: Boolean) {
        if (drawEndCap != shouldDraw) {
            drawEndCap = shouldDraw
            invalidateView()
        }
    }

    /**
     * x or y is the touch point along the track, shifted by startOffset. With a 1000px track and a
     * 100px thumb the range is 900, so a touch at y=450 gives fraction 0.5.
     */
    fun applyScrollFraction(recyclerView: RecyclerView, drawable: Drawable, x: Int, y: Int) {
        val dw = drawable.intrinsicWidth
        val dh = drawable.intrinsicHeight

        val trackLength: Int = getTrackLength(recyclerView)

        val scrollRange = trackLength - if (isVertical) dh else dw

        val dragOffset = if (isVertical) y else x

        // The clamp pins touches before the track to 0 and past it to 1.
        val fraction =
            MathUtils.clamp((dragOffset - 0 - startOffset) * 1.0f / scrollRange, 0f, 1f)

        listener?.onFractionChanged(fraction)
        this.fraction = fraction

        when {
            // At either end the list jumps straight to the first or last item, so the exact ends
            // are reached whatever the rounding. With no adapter the end case does nothing.
            fraction <= 0f -> recyclerView.scrollToPosition(0)
            fraction >= 1f -> recyclerView.adapter?.let {
                recyclerView.scrollToPosition(
                    it.itemCount - 1
                )
            }

            else -> {
                val adapter = recyclerView.adapter
                val lm = recyclerView.layoutManager
                // Large linear lists map the fraction to an item index: 5000 items at fraction 0.3
                // put position 1500 at the top.
                if (adapter != null && adapter.itemCount > 1000 && lm is LinearLayoutManager) {
                    val pos = (adapter.itemCount * fraction).toInt()
                    lm.scrollToPositionWithOffset(pos, 0)
                } else {
                    // Otherwise it scrolls by the gap between the target pixel offset and the
                    // current one: range 2000, fraction 0.25, current 300 gives delta 200.
                    val scrollRange = getScrollRange(recyclerView)
                    val current =
                        if (isVertical) recyclerView.computeVerticalScrollOffset() else recyclerView.computeHorizontalScrollOffset()
                    val delta = (scrollRange * fraction - current).toInt()
                    if (isVertical) recyclerView.scrollBy(0, delta) else recyclerView.scrollBy(
                        delta,
                        0
                    )
                }

            }
        }
        invalidateView()
    }

    /**
     * Pressed state goes on the thumb before the listener is told, so the next redraw shows it.
     */
    fun startDrag() {
        dragging = true
        thumb?.state = pressedState
        listener?.onDragStart()
        invalidateView()
    }

    fun finishDrag() {
        dragging = false
        thumb?.state = normalState
        listener?.onDragEnd()
        invalidateView()
    }

    fun finishFade() {
        when (pendingState) {
            1 -> listener?.onFadeChanged(true)
            2 -> listener?.onFadeChanged(false)
            else -> {}
        }
        pendingState = 0
    }

    override fun onDraw(c: Canvas, fast: RecyclerView, state: RecyclerView.State) {
        val ctx: Context = fast.context
        // No thumb yet, from the skin or elsewhere: a default drawable is loaded, given a state
        // that matches the drag, and the skin is refreshed so handle can replace it.
        if (thumb == null) {
            thumb =
                ContextCompat.getDrawable(ctx, R.drawable.qmui_icon_scroll_bar)
            thumb?.state = if (dragging) pressedState else normalState
            recyclerView?.let { r -> SkinUtils.refreshItemDecoration(r, this) }
            invalidateView()
        }
        val d = thumb ?: return

        // Nothing is drawn when the content cannot scroll either way along this axis.
        if (!canScroll(fast, isVertical)) return

        // 更新 fraction（非拖拽时）
        if (!dragging) {
            val adapter = fast.adapter
            val lm = fast.layoutManager
            // Large linear lists use the first visible position: item 250 of 2000 gives 0.125.
            // Other lists use scroll offset divided by getScrollRange, clamped to 0..1.
            fraction =
                if (adapter != null && adapter.itemCount > 1000 && lm is LinearLayoutManager) lm.findFirstVisibleItemPosition() * 1.0f / adapter
                    .itemCount else MathUtils.clamp(
                    (if (isVertical) fast.computeVerticalScrollOffset() else fast.computeHorizontalScrollOffset()) * 1.0f / getScrollRange(
                        fast
                    ), 0f, 1f
                )
        }

        val dw = d.intrinsicWidth
        val dh = d.intrinsicHeight
        val trackLength: Int = getTrackLength(fast)

        // 计算左/上位置
        var left: Int
        var top: Int
        val right: Int
        var bottom: Int
        if (isVertical) {
            // Height 1000, thumb 100, no indicator or end cap, fraction 0.5 gives top 450. A
            // present indicator shifts the thumb down by its height, so the indicator fits above
            // it.
            top = ((trackLength - dh) * fraction).toInt() + (indicator?.intrinsicHeight ?: 0)
            // X 向固定贴边
            left = when (insetStartEnd) {
                true -> 0
                false -> fast.width - dw
            }
            right = left + dw
            bottom = top + dh
        } else {
            left = ((trackLength - dw) * fraction).toInt() + (indicator?.intrinsicWidth ?: 0)
            // Y 向固定贴边
            top = when (insetStartEnd) {
                true -> 0
                false -> fast.height - dh
            }
            right = left + dw
            bottom = top + dh
        }

        // 绘制主拖拽块
        d.setBounds(left, top, right, bottom)
        // The indicator and end cap get bounds that touch the thumb on each side, aligned to its
        // left or top edge.
        if (isVertical) {
            // indicator：放在 thumb 的上方
            indicator?.apply {
                setBounds(left, top - intrinsicHeight, left + intrinsicWidth, top)
            }
            // endCap：放在 thumb 的下方
            endCap?.apply {
                setBounds(left, bottom, left + intrinsicWidth, bottom + intrinsicHeight)
            }
        } else {
            // indicator：放在 thumb 的左侧
            indicator?.apply {
                setBounds(left - intrinsicWidth, top, left, top + intrinsicHeight)
            }
            // endCap：放在 thumb 的右侧
            endCap?.apply {
                setBounds(right, top, right + intrinsicWidth, top + intrinsicHeight)
            }
        }
        // The thumb is always drawn. The indicator and end cap are drawn only when their flags are
        // set, even though their bounds are always updated.
        d.draw(c)
        if (drawIndicator) indicator?.draw(c)
        if (drawEndCap) endCap?.draw(c)
    }

    /**
     * Open so subclasses can change when the bar appears. By default it shows if scrolling is
     * possible in either direction.
     */
    open fun canScroll(fast: RecyclerView, vertical: Boolean): Boolean {
        return if (vertical) fast.canScrollVertically(-1) || fast.canScrollVertically(1)
        else fast.canScrollHorizontally(-1) || fast.canScrollHorizontally(1)
    }

    /**
     * Largest scroll offset, the content length minus the visible length: content 5000 in a 1000px
     * view gives 4000.
     */
    fun getScrollRange(fast: RecyclerView): Int {
        val range = if (isVertical) fast.computeVerticalScrollRange() else fast.computeHorizontalScrollRange()
        val extent = if (isVertical) fast.height else fast.width
        return range - extent
    }

    /**
     * The view's full length along the axis, minus the indicator's and end cap's lengths, so both
     * fit beside the thumb at the ends.
     */
    fun getTrackLength(fast: RecyclerView): Int {
        return if (isVertical) {
            (fast.height - 0 - 0) - (indicator?.intrinsicHeight ?: 0) - (endCap?.intrinsicHeight ?: 0)
        } else {
            (fast.width - 0 - 0) - (indicator?.intrinsicWidth ?: 0) - (endCap?.intrinsicWidth ?: 0)
        }
    }

    fun invalidateView() {
        recyclerView?.invalidate()
    }
}
