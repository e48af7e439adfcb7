package app.theme

import android.os.Build
import android.webkit.WebSettings
import com.qmuiteam.qmui.util.QMUIColorHelper

/**
 * Force-dark control of the platform WebView. "FORCE_DARK" is there from Android 10; the platform
 * has no way to pick a darkening strategy, so "FORCE_DARK_STRATEGY" is never there.
 */
object ForceDarkSupport {

    fun isFeatureEnabled(feature: String): Boolean = when (feature) {
        "FORCE_DARK" -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        else -> false
    }

    /** 0 off, 1 auto, 2 on, as WebSettings.FORCE_DARK_*. */
    @Suppress("DEPRECATION")
    fun setForceDarkMode(settings: WebSettings, mode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.forceDark = mode
        }
    }

    /** Only to be called when isFeatureEnabled("FORCE_DARK_STRATEGY") holds, which it never does here. */
    fun setForceDarkStrategy(settings: WebSettings, strategy: Int) {
        throw UnsupportedOperationException("force dark strategy $strategy is not supported by the platform WebView")
    }
}

/** This colour with its alpha set to factor of full opacity; 0.25 gives alpha 63. */
fun Int.withAlpha(factor: Float): Int = QMUIColorHelper.setColorAlpha(this, factor)
