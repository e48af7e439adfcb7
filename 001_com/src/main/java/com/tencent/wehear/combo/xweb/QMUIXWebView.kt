/*
 * Base class for XWeb views that forwards scroll events to registered listeners and applies fixed
 * defaults at construction. Each constructor calls initWebViewClient, which removes three named
 * JavaScript interfaces and installs a callback client whose only non-trivial hook passes scroll
 * changes to scrollListeners in registration order. addJavascriptInterface is overridden to do
 * nothing, so no interface can be added through it. Attaching requests insets again, and destroy
 * stops loading before tearing down.
 */
package com.tencent.wehear.combo.xweb

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import webcallback.WebViewCallbackClient
import com.tencent.xweb.WebView
import java.util.ArrayList

open class QMUIXWebView : WebView {

    interface ScrollListener {
        fun onScrolled(webView: WebView, left: Int, top: Int, oldLeft: Int, oldTop: Int)
    }

    /**
     * addScrollListener skips listeners already present; the list is public, so callers may also
     * change it directly.
     */
    val scrollListeners = ArrayList<ScrollListener>()

    constructor(context: Context) : super(context) {
        initWebViewClient()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebViewClient()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWebViewClient()
    }

    // Javascript interfaces are deliberately not registered
    override fun addJavascriptInterface(obj: Any, name: String) {}

    fun addScrollListener(listener: ScrollListener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewCompat.requestApplyInsets(this)
    }

    override fun destroy() {
        stopLoading()
        super.destroy()
    }

    /**
     * Any failure while removing the interfaces is ignored, so the callback client is still
     * installed.
     */
    fun initWebViewClient() {
        try {
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
        } catch (throwable: Throwable) {
        }
        setWebViewCallbackClient(object : WebViewCallbackClient {
            override fun onVisibilityChanged(visibility: Int) {
            }

            override fun invalidate() {

            }

            // ox and oy reach the listener as left and top, and x and y as oldLeft and oldTop.
            override fun onScrollChanged(ox: Int, oy: Int, x: Int, y: Int, view: View) {

                scrollListeners.forEach {
                    it.onScrolled(this@QMUIXWebView, ox, oy, x, y)
                }
            }

            // Returns false for every over-scroll request; the remaining callbacks do nothing.
            override fun overScrollBy(
                deltaX: Int,
                deltaY: Int,
                scrollX: Int,
                scrollY: Int,
                scrollRangeX: Int,
                scrollRangeY: Int,
                maxOverScrollX: Int,
                maxOverScrollY: Int,
                isTouchEvent: Boolean,
                view: View
            ): Boolean {
                return false
            }

            override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean, view: View) {

            }
        })
    }
}
