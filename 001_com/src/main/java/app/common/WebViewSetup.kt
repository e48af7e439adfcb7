/*
 * Applies one set of WebSettings to the app's two WebView wrappers and appends an app-identifying
 * token to their user agent. Both methods set the same flags and build the token the same way.
 * Only setupWebView can switch on remote content debugging.
 */
package app.common

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView
import com.tencent.wehear.combo.webview.ComboWebView
import com.tencent.wehear.combo.xweb.ComboXWebView
import device.DeviceUtil

/**
 * WebView 初始化工具。
 */
object WebViewSetup {
    /**
     * 对指定 WebView 进行初始化。
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(view: ComboWebView, appVersion: String, debuggable: Boolean) {
        view.settings.javaScriptEnabled = true
        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // while still blocking riskier ones.
        view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        view.settings.displayZoomControls = false
        view.settings.domStorageEnabled = true
        view.settings.useWideViewPort = true
        view.settings.setSupportZoom(true)
        // Pinch zoom stays available while displayZoomControls=false hides the on-screen buttons.
        // Wide viewport plus overview mode loads pages zoomed out to fit the screen width.
        view.settings.builtInZoomControls = true
        view.settings.loadWithOverviewMode = true
        // Becomes width x height in pixels, such as 1080x2340, with -1 for each side when the view
        // has no context.
        val screenSize = "${view.context?.let { DeviceUtil.getDisplayMetrics(it).widthPixels } ?: -1}x${view.context?.let { DeviceUtil.getDisplayMetrics(it).heightPixels } ?: -1}"
        val deviceName = DeviceUtil.getDeviceInfo().model
        val scaleFactor = DeviceUtil.getDisplayMetrics(view.context).density
        // Produces a token such as WeHear/<appVersion> (Android; <model>; Screen/1080x2340;
        // Scale/2.75).
        val userAgentString = "WeHear/$appVersion (Android; $deviceName; Screen/$screenSize; Scale/$scaleFactor)"
        val oldUserAgentString = view.settings.userAgentString
        // The contains check keeps repeated setup calls on the same view from appending the token
        // twice. Otherwise the token is added after the existing agent, separated by a space.
        if (oldUserAgentString == null || !oldUserAgentString.contains(userAgentString)) {
            view.settings.userAgentString = if (oldUserAgentString == null) userAgentString else "$oldUserAgentString $userAgentString"
        }
        if (debuggable) {
            // This static switch affects every WebView in the process, not just this one.
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * 对指定 WebView 进行初始化。
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupXWebView(view: ComboXWebView, appVersion: String) {
        // 与 setupWebView 相同的各项设置
        view.settings.javaScriptEnabled = true
        view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        view.settings.displayZoomControls = false
        view.settings.domStorageEnabled = true
        view.settings.useWideViewPort = true
        view.settings.setSupportZoom(true)
        view.settings.builtInZoomControls = true
        view.settings.loadWithOverviewMode = true
        val screenSize = "${view.context?.let { DeviceUtil.getDisplayMetrics(it).widthPixels } ?: -1}x${view.context?.let { DeviceUtil.getDisplayMetrics(it).heightPixels } ?: -1}"
        val deviceName = DeviceUtil.getDeviceInfo().model
        val scaleFactor = DeviceUtil.getDisplayMetrics(view.context).density
        val userAgentString = "WeHear/$appVersion (Android; $deviceName; Screen/$screenSize; Scale/$scaleFactor)"
        val oldUserAgentString = view.settings.userAgentString
        if (oldUserAgentString == null || !oldUserAgentString.contains(userAgentString)) {
            view.settings.userAgentString = "$oldUserAgentString $userAgentString"
        }
    }
}
