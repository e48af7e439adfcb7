package platform

import android.os.Build

/**
 * What the platform WebView of this device offers.
 */
object WebViewSupport {
    /** Whether a WebViewClient is told when the renderer process goes away (Android 8.0 on). */
    fun canHandleRenderProcessGone(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
