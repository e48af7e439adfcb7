package com.tencent.wehear.arch.webview

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.pagepanel.PanelViewModel
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.tencent.wehear.combo.webview.ComboWebView
import com.tencent.wehear.combo.webview.ComboWebViewPool

/**
 * Web page shown over a host view: a dimmed layer holding a web view and a loading / error state
 * whose button reloads [url]. It removes itself from the host on dismiss.
 */
class WebViewDialog(context: Context) : FrameLayout(context) {

    val TAG = "WebViewDialog"

    @JvmField
    var url: String = ""

    @JvmField
    val webView: ComboWebView = ComboWebViewPool.obtain(context, "")

    /** The host activity's panel view model, which the page's js calls register callbacks on. */
    val viewModel: Lazy<PanelViewModel> = lazy {
        var ctx: Context? = context
        while (ctx !is ViewModelStoreOwner && ctx is ContextWrapper) ctx = ctx.baseContext
        ViewModelProvider(ctx as ViewModelStoreOwner)[PanelViewModel::class.java]
    }

    private val container = FrameLayout(context)
    private val emptyView = QMUIEmptyView(context)
    private var cancelable = true

    init {
        setBackgroundColor(Color.argb(0x80, 0, 0, 0))
        container.setBackgroundColor(Color.WHITE)
        container.addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        container.addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A tap on the dimmed area closes the dialog when it is cancelable.
        setOnClickListener { if (cancelable) dismiss() }
        container.isClickable = true
        webView.webViewClient = object : WebViewClient() {
            private var failed = false
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                failed = false
                updateLoadState(loading = true, error = false)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!failed) updateLoadState(loading = false, error = false)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame != false) {
                    failed = true
                    updateLoadState(loading = false, error = true)
                }
            }
        }
    }

    /**
     * [cancelable]: a tap outside the page closes the dialog. [fullScreen]: the page fills the host;
     * otherwise it takes the lower 80% of it, as a sheet.
     */
    fun configure(cancelable: Boolean, fullScreen: Boolean) {
        this.cancelable = cancelable
        container.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            if (fullScreen) LayoutParams.MATCH_PARENT else (resources.displayMetrics.heightPixels * 0.8f).toInt(),
            Gravity.BOTTOM
        )
    }

    fun attachTo(parent: ViewGroup) {
        (this.parent as? ViewGroup)?.removeView(this)
        parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Removes the dialog from its host and returns the web view to the pool; a second call does nothing. */
    fun dismiss() {
        val host = parent as? ViewGroup ?: return
        host.removeView(this)
        container.removeView(webView)
        ComboWebViewPool.recycle(webView)
    }

    fun updateLoadState(loading: Boolean, error: Boolean) {
        when {
            error -> emptyView.show(false, "加载失败", "请检查网络链接", "重新加载") {
                setLoadingState(true, false)
                webView.loadUrl(url)
            }
            loading -> emptyView.show(true)
            else -> emptyView.hide()
        }
    }

    fun setLoadingState(loading: Boolean, error: Boolean) = updateLoadState(loading, error)
}
