package app.webclient

import android.webkit.WebChromeClient
import com.tencent.xweb.WebView

/** Chrome client of an XWeb view: title and progress reach subclasses typed with the XWeb view. */
open class WebChromeClientBase : WebChromeClient() {

    open fun onReceivedTitle(view: WebView?, title: String?) {
    }

    open fun onProgressChanged(view: WebView?, newProgress: Int) {
    }

    override fun onReceivedTitle(view: android.webkit.WebView?, title: String?) {
        onReceivedTitle(view as? WebView, title)
    }

    override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
        onProgressChanged(view as? WebView, newProgress)
    }
}
