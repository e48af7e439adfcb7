/*
 * On each web view scroll, computes the top bar alpha ratio for scrollY - 1 and applies it to the
 * top bar. When the fragment's delegate is set, it also fades the bar background and the title as
 * that delegate's flags ask. With no delegate it returns before changing anything.
 */
package app.ui.dispatch

import kotlin.math.max
import kotlin.math.min
import app.topbar.TopBarScrollUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.arch.webview.WebViewFragment
import com.tencent.wehear.combo.xweb.QMUIXWebView
import com.tencent.xweb.WebView

class ScrollAlphaListener(private val fragment: WebViewFragment, private val initialScrollY: Int) : QMUIXWebView.ScrollListener {
    override fun onScrolled(view: WebView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val alphaRatio = TopBarScrollUtils.computeAlphaRatio(fragment.requireContext(), scrollY - 1)
        val delegate = fragment.delegate ?: return
        if (delegate.isAnimateNavBarBackground) {
            (fragment.layout.topbar as QMUITopBarLayout).setBackgroundAlpha((alphaRatio * 255).toInt())
        }
        (fragment.layout.topbar as QMUITopBarLayout).apply {
            TopBarScrollUtils.applyAlpha(this, alphaRatio)
        }
        // The title fades in linearly over 20 px past initialScrollY, clamped to 0..1. With
        // initialScrollY 0, a scrollY of 10 gives 0.5, 30 gives 1, and any value below the start
        // gives 0.
        if (delegate.isAnimateTitleView) {
            (fragment.layout.topbar as QMUITopBarLayout).topBar.titleContainerView?.alpha =
                max(0f, (min(1f, (scrollY - initialScrollY) * 1f / 20)))
        }
    }
}
