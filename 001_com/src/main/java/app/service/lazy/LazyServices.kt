/*
 * Holds theme-apply listeners taken from two theme appliers, each built on first use by Kotlin
 * lazy and then reused. The getters only read the lazy value, and lazy's default synchronized mode
 * runs each initializer once even under concurrent first calls.
 */
package app.service.lazy

import skin.ThemeApplyListener
import app.theme.SearchBarThemeApplier
import app.theme.WebThemeApplier

object LazyServices {

    private val firstService: Lazy<ThemeApplyListener> = lazy {
        WebThemeApplier.webView
    }

    private val secondService: Lazy<ThemeApplyListener> = lazy {
        WebThemeApplier.xWebView
    }

    private val thirdService: Lazy<ThemeApplyListener> = lazy {
        SearchBarThemeApplier.xWebViewTheme
    }
    private val fourthService: Lazy<ThemeApplyListener> = lazy {
        SearchBarThemeApplier.webViewTheme
    }

    fun getFirstService(): ThemeApplyListener {
        return firstService.value
    }

    fun getSecondService(): ThemeApplyListener {
        return secondService.value
    }

    fun getThirdService(): ThemeApplyListener {
        return thirdService.value
    }
}
