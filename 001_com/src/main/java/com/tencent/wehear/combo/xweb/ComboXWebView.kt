/*
 * Extends the XWeb-based QMUI view with an optional Delegate that can replace action modes,
 * rewrite headers on every load, observe attach and detach, and draw over the page. When no
 * delegate is set, each hook falls back to the superclass or to an empty header map. The pool
 * reads cacheKey and initialized to match and prepare views.
 */
package com.tencent.wehear.combo.xweb

import android.content.Context
import android.graphics.Canvas
import android.view.ActionMode
import java.util.HashMap

/**
 * XWeb counterpart of ComboWebView, with the same delegate hooks but without height bounds.
 */
class ComboXWebView(context: Context) : QMUIXWebView(context) {

    interface Delegate {
        fun startActionMode3(callback: ActionMode.Callback?, type: Int): ActionMode?
        fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?): Map<String, String>?
        fun onAttachedToWindow()
        fun onDetachedFromWindow()
        fun drawOverlay(canvas: Canvas)
    }

    var initialized = false

    var delegate: Delegate? = null

    var cacheKey: String? = null

    /** Height of the page content in pixels; 0 until the page has laid out. */
    val scrollHeight: Int
        get() = (contentHeight * resources.displayMetrics.density).toInt()

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return delegate?.startActionMode3(callback, type) ?: super.startActionMode(callback, type)
    }

    /**
     * A null result from the delegate sends an empty header map; the caller's own headers go
     * through only if the delegate returns them.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>?) {
        val headers = delegate?.loadUrl(url, additionalHttpHeaders) ?: hashMapOf<String, String>()
        super.loadUrl(url, headers)
    }

    override fun loadUrl(url: String) {
        // Calls the delegate directly with a fresh empty map instead of going through the
        // two-argument overload.
        val headers = HashMap<String, String>()
        val loadHeader = delegate?.loadUrl(url, headers) ?: hashMapOf<String, String>()
        super.loadUrl(url, loadHeader)
    }

    override fun setOverScrollMode(mode: Int) {
        try {
            super.setOverScrollMode(mode)
        } catch (e: Exception) {
        }
    }

    /**
     * The delegate is told first, and any exception from the superclass is swallowed.
     */
    override fun onAttachedToWindow() {
        delegate?.onAttachedToWindow()
        try {
            super.onAttachedToWindow()
        } catch (e: Exception) {
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delegate?.onDetachedFromWindow()
    }

    /**
     * Any throwable from drawing the page is swallowed, so the overlay is still drawn.
     */
    override fun dispatchDraw(canvas: Canvas) {
        try {
            super.dispatchDraw(canvas)
        } catch (e: Throwable) {
        }
        delegate?.drawOverlay(canvas)
    }
}
