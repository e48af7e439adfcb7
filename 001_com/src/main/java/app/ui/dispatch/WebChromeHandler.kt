/*
 * Chrome client that ends the load display early and mirrors the page title into the top bar. Once
 * progress passes 80 it calls showLoadState(false, false), unless the shared flag records an
 * error.
 */
package app.ui.dispatch

import app.webclient.WebChromeClientBase
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.arch.webview.WebViewFragment
import com.tencent.xweb.WebView
import kotlin.jvm.internal.Ref

class WebChromeHandler(
    private val fragment: WebViewFragment,
    private val loadState: Ref.BooleanRef
): WebChromeClientBase() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress > 80 && !loadState.element) {
            fragment.showLoadState(false, false)
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // A null title, or one equal to the current URL, is shown as an empty title.
        val url = fragment.webView?.url
        (fragment.layout.topbar as QMUITopBarLayout).topBar.setTitle(if (title == url || title == null) {
            ""
        } else {
            title
        })
    }
}
