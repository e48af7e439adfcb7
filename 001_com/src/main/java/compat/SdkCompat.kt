package compat

import android.os.Build

/** Platform feature checks by API level. */
object SdkCompat {
    /** WebViewClient.onRenderProcessGone and RenderProcessGoneDetail exist from Android 8.0 (API 26). */
    @JvmStatic
    fun isRenderProcessApiSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
