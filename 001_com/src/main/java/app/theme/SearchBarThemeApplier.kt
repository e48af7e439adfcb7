/*
 * Applies skin colours to search bars and web views when the skin changes, with one shared
 * instance per mode. onApply branches on mode: modes 0 to 4 tint a background or delegate to
 * search-bar helpers, and mode 5 themes an Android WebView through force-dark settings or page
 * script. Every other mode treats the view as an XWeb view and sets force dark only on the XWalk
 * kernel.
 */
package app.theme

import android.content.res.Resources
import android.view.View
import android.webkit.WebView
import skin.ThemeApplyListener
import com.tencent.wehear.R
import com.tencent.wehear.arch.FakeSearchBar
import com.tencent.wehear.business.home.subscribe.SearchBar
import com.tencent.xweb.WebView as XWebView
import app.theme.ForceDarkSupport
import util.AttrResolver
import app.theme.withAlpha

class SearchBarThemeApplier(val mode: Int) : ThemeApplyListener {

    /**
     * Shared instances for modes 0 to 6. onApply keeps no per-view state, so one instance can
     * serve many views.
     */
    companion object {
        val fakeSearchBarLight = SearchBarThemeApplier(0)
        val fakeSearchBarDark = SearchBarThemeApplier(1)
        val realSearchBarTint = SearchBarThemeApplier(2)
        val searchBarLight = SearchBarThemeApplier(3)
        val searchBarDark = SearchBarThemeApplier(4)
        val webViewTheme = SearchBarThemeApplier(5)
        val xWebViewTheme = SearchBarThemeApplier(6)
    }

    override fun onApply(view: View, nightMode: Int, theme: Resources.Theme) {
        when (mode) {
            2 -> {
                // Mode 2 tints the view's background: when nightMode is 1 it uses skin colour 12
                // at 25% alpha, otherwise colour 00 at 5% alpha.
                view!!.setBackgroundColor(
                    if (nightMode == 1) {
                        AttrResolver.resolveColor(
                            theme,
                            R.attr.wh_skin_support_color_12,
                        ).withAlpha(0.25f)
                    } else {
                        AttrResolver.resolveColor(
                            theme,
                            R.attr.wh_skin_support_color_00,
                        ).withAlpha(0.05f)
                    },
                )
            }

            // Modes 3 and 4 take the same path; only the nightMode and theme passed to the helper
            // change the result.
            3, 4 -> {
                SearchBar.applySeparatorSkin(view, nightMode, theme)
            }

            0, 1 -> {
                FakeSearchBar.applyBackground(view, nightMode, theme)
            }

            5 -> {
                // If the view is not a WebView the cast throws, and the outer Throwable catch
                // prints the error and skips all theming.
                try {
                    val webView = view as WebView
                    webView.setBackgroundColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_bg_03))
                    // There are three paths. With force dark and strategy support, it sets
                    // strategy 1 and then mode 2 or 0. With force dark but no strategy support, it
                    // forces mode 0 and runs the page script. Without force dark, it runs only the
                    // script.
                    if (ForceDarkSupport.isFeatureEnabled("FORCE_DARK")) {
                        if (ForceDarkSupport.isFeatureEnabled("FORCE_DARK_STRATEGY")) {
                            ForceDarkSupport.setForceDarkStrategy(
                                webView.settings,
                                1,
                            )
                            if (nightMode == 2) {
                                ForceDarkSupport.setForceDarkMode(
                                    webView.settings,
                                    2,
                                )
                            } else {
                                ForceDarkSupport.setForceDarkMode(
                                    webView.settings,
                                    0,
                                )
                            }
                        } else {
                            // Force dark stays off; the page switches its own dark theme
                            ForceDarkSupport.setForceDarkMode(
                                webView.settings,
                                0,
                            )
                            // Script failures are swallowed so that the invalidate call below
                            // still runs.
                            try {
                                if (nightMode == 2) {
                                    // Passing null as the callback discards the script's result.
                                    webView.evaluateJavascript(
                                        "document.getElementsByTagName('html')[0].classList.add(\"wh_darkTheme\");window.changeToDarkTheme && window.changeToDarkTheme(true);",
                                        null,
                                    )
                                } else {
                                    webView.evaluateJavascript(
                                        "document.getElementsByTagName('html')[0].classList.remove(\"wh_darkTheme\");window.changeToDarkTheme && window.changeToDarkTheme(false);",
                                        null,
                                    )
                                }
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        try {
                            if (nightMode == 2) {
                                webView.evaluateJavascript(
                                    "document.getElementsByTagName('html')[0].classList.add(\"wh_darkTheme\");window.changeToDarkTheme && window.changeToDarkTheme(true);",
                                    null,
                                )
                            } else {
                                webView.evaluateJavascript(
                                    "document.getElementsByTagName('html')[0].classList.remove(\"wh_darkTheme\");window.changeToDarkTheme && window.changeToDarkTheme(false);",
                                    null,
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // Requests a redraw after any of the three paths, unless an earlier throw
                    // jumped to the catch.
                    webView.invalidate()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            else -> {
                // Any mode not matched above, including 6, lands here. The cast is outside any
                // try, so a non-XWeb view makes onApply throw to its caller.
                val webView = view as XWebView
                webView.setBackgroundColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_bg_03))
                // Only the XWalk kernel gets force-dark settings: nightMode 2 sets mode 2 and then
                // strategy 1, any other value only resets mode to 0. Other kernels keep just the
                // background colour.
                if (webView.isXWalkKernel) {
                    if (nightMode == 2) {
                        ForceDarkSupport.setForceDarkMode(webView.settings, 2)
                        ForceDarkSupport.setForceDarkStrategy(webView.settings, 1)
                    } else {
                        ForceDarkSupport.setForceDarkMode(webView.settings, 0)
                    }
                }
            }
        }
    }
}
