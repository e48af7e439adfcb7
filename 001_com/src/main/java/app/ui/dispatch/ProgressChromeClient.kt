/*
 * Chrome client for the login-state fragment that sets the top bar title from the page and ends
 * the loading state early once progress passes 80.
 */
package app.ui.dispatch

import com.tencent.wehear.arch.webview.WebViewForLoginStateFragment
import com.tencent.xweb.WebView
import kotlin.jvm.internal.Ref
import app.webclient.WebChromeClientBase

class ProgressChromeClient(
    fragment: WebViewForLoginStateFragment,
    private val loadState: Ref.BooleanRef,
) : WebChromeClientBase() {

    private val fragment = fragment

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // A null title, or one equal to the current URL, is shown as an empty title.
        val transform = if (title == fragment.webView?.url || title == null) {
            ""
        } else {
            title
        }
        with(fragment.layout.topbar.topBar) {
            setTitle(transform)
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // At 81 or more, loading is hidden as a success unless the shared flag records an error;
        // this can repeat on every later progress update in the same load.
        if (newProgress > 80 && !loadState.element) {
            fragment.updateLoadState(loading = false, error = false)
        }
    }
}
