/*
 * A second set of per-mode skin listeners: modes 0 and 1 hand search bars to their helpers, mode 2
 * themes an Android WebView, and any other mode an XWeb view. Web views first get the bg_03
 * background. Dark mode then comes from force-dark settings where available, or from page script
 * otherwise.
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

class WebThemeApplier(val mode: Int) : ThemeApplyListener {

    /**
     * Stateless shared instances for modes 0 to 3; any mode above 2 falls into the XWeb branch.
     */
    companion object {
        val fakeSearchBar = WebThemeApplier(0)
        val searchBar = WebThemeApplier(1)
        val webView = WebThemeApplier(2)
        val xWebView = WebThemeApplier(3)
    }

    // Skin index 2 is the dark skin.
    override fun onApply(view: View, nightMode: Int, theme: Resources.Theme) {
        when (mode) {
            0 -> FakeSearchBar.applyBackground(view, nightMode, theme)
            1 -> SearchBar.applySeparatorSkin(view, nightMode, theme)
            2 -> {
                try {
                    // A failed cast, like any other throw in this branch, is caught below and
                    // printed.
                    val webView = view as WebView
                    webView.setBackgroundColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_bg_03))
                    // With force dark, strategy 2 is set only when strategies are supported, while
                    // mode 2 or 0 follows nightMode either way. Only this path requests a redraw.
                    if (ForceDarkSupport.isFeatureEnabled("FORCE_DARK")) {
                        if (ForceDarkSupport.isFeatureEnabled("FORCE_DARK_STRATEGY")) {
                            ForceDarkSupport.setForceDarkStrategy(
                                webView.settings,
                                2,
                            )
                        }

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
                        webView.invalidate()
                    } else if (nightMode == 2) {
                        // Without force-dark support the page's injector toggles a dark stylesheet
                        webView.evaluateJavascript("""window.cssInjector && window.cssInjector.inject({'wh-dark':'file:///android_asset/skin/dark.css'})""", null)
                    } else {
                        // Removes the stylesheet under the same 'wh-dark' key it was injected
                        // with. The && guard makes both scripts no-ops on pages without
                        // cssInjector.
                        webView.evaluateJavascript(
                            """window.cssInjector && window.cssInjector.remove('wh-dark')""",
                            null,
                        )
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            else -> {
                // The cast is outside any try, so a view of another type makes onApply throw to
                // its caller.
                val webView = view as XWebView
                webView.setBackgroundColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_bg_03))
                // On the XWalk kernel, nightMode 2 sets mode 2 and then strategy 2. Any other
                // value only resets mode to 0 and leaves the strategy as it was.
                if (webView.isXWalkKernel) {
                    if (nightMode == 2) {
                        ForceDarkSupport.setForceDarkMode(webView.settings, 2)
                        ForceDarkSupport.setForceDarkStrategy(webView.settings, 2)
                    } else {
                        ForceDarkSupport.setForceDarkMode(webView.settings, 0)
                    }
                } else {
                    // Other kernels fall back to toggling the wh_darkTheme class and calling
                    // changeToDarkTheme, and script errors are ignored.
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
            }
        }
    }
}
