/*
 * Web view client that reports a dialog page's loading and error state to the dialog. A shared
 * BooleanRef records whether the current main-frame load failed. Page start clears it and shows
 * loading, and a main-frame error sets it and shows the error. Page finish reports success only
 * while the flag is clear, so a finish that follows a failure leaves the error shown. Loss of the
 * render process is logged and reported as handled.
 */
package app.ui.dispatch

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.tencent.wehear.arch.webview.WebViewDialog
import compat.SdkCompat
import kotlin.jvm.internal.Ref
import app.central.AppLoggers
import webclient.JsBridgeBase
import webclient.WebViewClientBase
import webutil.handlePageFinished

class DialogWebViewClient(
    private val loadState: Ref.BooleanRef, private val dialog: WebViewDialog, jsBridgeBase: JsBridgeBase
) : WebViewClientBase(false, true, false, jsBridgeBase) {

    override fun onPageFinished(view: WebView, url: String?) {
        view.handlePageFinished()
        super.onPageFinished(view, url)
        // Skipped when an error was recorded for this load.
        if (!loadState.element) {
            dialog.updateLoadState(loading = false, error = false)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        loadState.element = false
        dialog.updateLoadState(loading = true, error = false)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Subresource errors return early and leave the state alone; a null request counts as a
        // main-frame error.
        if (request != null && !request.isForMainFrame) {
            return
        }
        loadState.element = true
        dialog.updateLoadState(loading = false, error = true)
    }

    @TargetApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // Returns false, leaving the default handling, only when the platform is below O and the
        // compat check also reports no support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !SdkCompat.isRenderProcessApiSupported()) {
            return false
        }
        if (detail != null && detail.didCrash()) {
            AppLoggers.getDefaultLogger()
                .info(dialog.TAG, "WebView rendering process crashed.")
        } else {
            AppLoggers.getDefaultLogger()
                .info(dialog.TAG, "WebView rendering process was killed.")
        }
        // True reports the loss as handled by the app.
        return true
    }
}
