package app.common

import com.tencent.wehear.combo.webview.ComboWebView

/** Sets the web view up as WebViewSetup does, called on the view. */
fun ComboWebView.setupWebView(appVersion: String, debuggable: Boolean) =
    WebViewSetup.setupWebView(this, appVersion, debuggable)
