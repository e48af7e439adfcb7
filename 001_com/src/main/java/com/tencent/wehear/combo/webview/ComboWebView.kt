/*
 * Wraps the QMUI web view so a host can plug in behaviour through an optional Delegate:
 * text-selection action modes, header rewriting on each page load, attach and detach hooks, an
 * overlay drawn over the page, and the four extra insets. When no delegate is set, each hook falls
 * back to the superclass or to zero. Height is bounded during measure by minimum and maximum
 * values the host sets, and each change requests a new layout. The cacheKey and initialized fields
 * are not read here; the pool reads them to match and prepare the views it hands out.
 */
package com.tencent.wehear.combo.webview

import android.content.Context
import android.graphics.Canvas
import android.view.ActionMode
import com.qmuiteam.qmui.widget.webview.QMUIWebView

class ComboWebView(context: Context) : QMUIWebView(context) {

    interface Delegate {
        /**
         * Returning null lets startActionMode fall back to the superclass action mode.
         */
        fun startActionMode2(callback: ActionMode.Callback?, type: Int): ActionMode?
        fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>): Map<String, String>?
        fun onAttachedToWindow()
        fun onDetachedFromWindow()
        fun drawOverlay(canvas: Canvas)
        /**
         * The extent hooks feed the right and bottom insets and the offset hooks feed the left and
         * top ones, each receiving the superclass's float argument unchanged.
         */
        fun horizontalExtent(value: Float): Int
        fun verticalExtent(value: Float): Int
        fun horizontalOffset(value: Float): Int
        fun verticalOffset(value: Float): Int
    }

    /**
     * Int.MIN_VALUE means no lower bound: no measured height is below it, so onMeasure never runs
     * its second pass.
     */
    private var minHeight = Int.MIN_VALUE

    /**
     * Int.MAX_VALUE, like any value of zero or less, leaves the parent's height spec untouched in
     * onMeasure.
     */
    private var maxHeight = Int.MAX_VALUE

    /**
     * An equal value skips requestLayout, so repeating the same height costs no layout pass.
     */
    fun setMinHeight(value: Int) {
        if (minHeight != value) {
            minHeight = value
            requestLayout()
        }
    }

    fun setMaxHeight(value: Int) {
        if (maxHeight != value) {
            maxHeight = value
            requestLayout()
        }
    }

    var initialized = false

    var delegate: Delegate? = null

    var cacheKey: String? = null

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return delegate?.startActionMode2(callback, type) ?: super.startActionMode(callback, type)
    }

    /**
     * The caller's headers reach the superclass only if the delegate returns them; a null result,
     * or no delegate, loads with an empty header map.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        val headers = delegate?.loadUrl(url, additionalHttpHeaders) ?: emptyMap()
        super.loadUrl(url, headers)
    }

    override fun loadUrl(url: String) {
        // Routes through the two-argument overload so the delegate sees every load, starting from
        // an empty mutable map.
        loadUrl(url, LinkedHashMap())
    }

    override fun setOverScrollMode(mode: Int) {
        try {
            super.setOverScrollMode(mode)
        } catch (e: Exception) {
        }
    }

    /**
     * The delegate is told before the superclass attaches, and any exception from the superclass
     * is swallowed.
     */
    override fun onAttachedToWindow() {
        delegate?.onAttachedToWindow()
        try {
            super.onAttachedToWindow()
        } catch (e: Exception) {
        }
    }

    /**
     * On detach the order is reversed: the superclass first, then the delegate.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delegate?.onDetachedFromWindow()
    }

    override fun getExtraInsetLeft(value: Float): Int {
        return delegate?.horizontalOffset(value) ?: 0
    }

    override fun getExtraInsetTop(value: Float): Int {
        return delegate?.verticalOffset(value) ?: 0
    }

    override fun getExtraInsetRight(value: Float): Int {
        return delegate?.horizontalExtent(value) ?: 0
    }

    override fun getExtraInsetBottom(value: Float): Int {
        return delegate?.verticalExtent(value) ?: 0
    }

    /**
     * With maxHeight 600, the height spec becomes AT_MOST 600 whatever the parent passed; if the
     * page then measures 200 and minHeight is 300, a second pass forces EXACTLY 300. The minimum
     * is applied last, so it wins when the two bounds conflict.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxHeight = maxHeight
        super.onMeasure(
            widthMeasureSpec, if (maxHeight != Int.MAX_VALUE && maxHeight > 0) {
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            } else {
                heightMeasureSpec
            }
        )
        if (measuredHeight < minHeight) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY))
        }
    }

    /**
     * The overlay is drawn after the children, so it sits on top of the page content.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        delegate?.drawOverlay(canvas)
    }
}
