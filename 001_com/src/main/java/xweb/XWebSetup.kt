package xweb

import com.tencent.wehear.combo.xweb.ComboXWebView

/**
 * Sets a pooled web view up for the pages it shows: JavaScript and DOM storage on, and the page
 * bridge version named in the user agent. Calling it again on the same view changes nothing.
 */
fun ComboXWebView.initXWeb(bridgeVersion: String) {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    val mark = " xweb/$bridgeVersion"
    val userAgent = settings.userAgentString ?: ""
    if (!userAgent.endsWith(mark)) {
        settings.userAgentString = userAgent + mark
    }
}
