/*
 * Scroll listener that fades the fragment's top bar as the web view scrolls, controlled by flags
 * on the fragment's page state. Nothing changes until the page state is set.
 */
package app.ui.dispatch

import com.tencent.wehear.arch.webview.WebViewForLoginStateFragment
import com.tencent.wehear.combo.xweb.QMUIXWebView
import com.tencent.xweb.WebView
import kotlin.math.max
import kotlin.math.min
import app.topbar.TopBarScrollUtils

class ScrollChangeListener(
    private val fragment: WebViewForLoginStateFragment,
    private val startY: Int,
) : QMUIXWebView.ScrollListener {

    override fun onScrolled(webView: WebView, x: Int, y: Int, oldX: Int, oldY: Int) {
        val pageState = fragment.pageState

        // The ratio is computed from y - 1 on every scroll, even when no page state exists yet.
        val alphaRatio = TopBarScrollUtils.computeAlphaRatio(fragment.requireContext(), y - 1)

        if (pageState != null) {
            //设置导航栏背景渐变效果
            if (pageState.isAnimateNavBarBackground) {
                // Scales the ratio by 255 to get the background alpha.
                fragment.layout.topbar.setBackgroundAlpha((255 * alphaRatio).toInt())
            }
            // Runs whenever page state exists, even when background animation is off.
            TopBarScrollUtils.applyAlpha(
                fragment.layout.topbar, alphaRatio
            )
            if (pageState.isAnimateTitleView) {
                // Title alpha grows linearly over the 20 pixels past startY and is clamped to
                // 0..1; with startY 100, y 110 gives 0.5 and y 90 gives 0.
                fragment.layout.topbar.topBar.titleContainerView?.let { view ->
                    val alpha = (y - startY) * 1f / 20
                    view.alpha = max(0f, min(1f, alpha))
                }
            }
        }
    }
}
