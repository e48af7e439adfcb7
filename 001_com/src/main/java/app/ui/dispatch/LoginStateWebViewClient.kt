/*
 * Drives the login-state fragment's loading and error display from XWeb page events, through a
 * shared BooleanRef that records a failed load. Page start clears the flag and shows loading. Any
 * reported error sets the flag. Page finish reports success only while the flag is still clear.
 */
package app.ui.dispatch

import android.graphics.Bitmap
import com.tencent.wehear.arch.webview.WebViewForLoginStateFragment
import com.tencent.xweb.WebView
import kotlin.jvm.internal.Ref
import com.qmuiteam.qmui.skin.QMUISkinHelper
import app.jsbridge.JsBridgeHandler
import app.jsbridge.XWebViewClientBase

class LoginStateWebViewClient(
    private val loadState: Ref.BooleanRef,
    private val fragment: WebViewForLoginStateFragment,
    jsBridge: JsBridgeHandler,
) : XWebViewClientBase(jsBridge) {

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // Every error sets the flag, with no main-frame check, and the superclass handler is not
        // called.
        loadState.element = true
        fragment.updateLoadState(loading = false, error = true)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // Reapplies the current skin to the web view before the base finish handling.
        QMUISkinHelper.refreshViewSkin(view)
        super.onPageFinished(view, url)
        if (!loadState.element) {
            fragment.updateLoadState(loading = false, error = false)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Calls the delegate directly instead of super; a null delegate skips this step.
        delegate?.onPageStarted(view, url, favicon)
        loadState.element = false
        fragment.updateLoadState(loading = true, error = false)
    }
}
