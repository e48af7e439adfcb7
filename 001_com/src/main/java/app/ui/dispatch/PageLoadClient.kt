/*
 * Web view client that drives the fragment's load display through showLoadState and a shared
 * boolean flag. A page start clears the flag and calls showLoadState(true, false). An error sets
 * the flag and calls showLoadState(false, true). A finished page refreshes the view's skin and
 * calls showLoadState(false, false) only while the flag is clear, so an error state set during the
 * load stays in place.
 */
package app.ui.dispatch

import android.graphics.Bitmap
import app.jsbridge.JsBridgeHandler
import app.jsbridge.XWebViewClientBase
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.tencent.wehear.arch.webview.WebViewFragment
import com.tencent.xweb.WebView
import kotlin.jvm.internal.Ref

class PageLoadClient(
    private val loadState: Ref.BooleanRef,
    private val fragment: WebViewFragment,
    bridge: JsBridgeHandler
) : XWebViewClientBase(bridge) {
    override fun onPageFinished(view: WebView, url: String?) {
        QMUISkinHelper.refreshViewSkin(view)
        super.onPageFinished(view, url)
        if (!loadState.element) {
            fragment.showLoadState(false, false)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        delegate?.onPageStarted(view, url, favicon)
        loadState.element = false
        fragment.showLoadState(true, false)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        loadState.element = true
        fragment.showLoadState(false, true)
    }

}
