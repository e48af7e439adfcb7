/*
 * Web view delegate for the login-state fragment. On each URL load it builds UrlParams from the
 * URL, stores it as the fragment's pageState, restyles the screen from it and then returns the
 * request headers. The styling steps run in this order: the skin apply listener, the status bar
 * mode, the top bar tint, title and background, the web view container background, and finally the
 * title and nav bar fade setup. A colour option equal to Int.MIN_VALUE counts as unset and leaves
 * the current styling in place.
 */
package app.ui.dispatch

import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.ActionMode
import androidx.constraintlayout.widget.ConstraintLayout
import app.compat.CallbackDispatcher
import app.service.lazy.LazyServices
import app.topbar.TopBarScrollUtils
import app.webview.WebHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.webview.WebViewForLoginStateFragment
import com.tencent.wehear.combo.xweb.ComboXWebView
import com.tencent.wehear.combo.xweb.QMUIXWebViewContainer

class LoginWebViewLoader(private val fragment: WebViewForLoginStateFragment) : ComboXWebView.Delegate {
    override fun loadUrl(url: String, headers: Map<String, String>?): Map<String, String>? {
        return if (url != null) {
            val pageState = UrlParams(url)
            fragment.pageState = pageState
            // This is true only when the fragment has arguments and this key holds the string "1";
            // missing arguments give false.
            val isDarkModeMediaQueryOnly = fragment.arguments?.getString("darkModeMediaQueryOnly") == "1"
            val isNoForceDarkMode = pageState.params["isNotForceDarkMode"] == "1"
            val webView = fragment.webView
            if (webView != null) {
                // Either flag installs getThirdService as the skin apply listener.
                // getSecondService is used only when the URL lacks isNotForceDarkMode=1 and the
                // argument is not "1".
                if (isNoForceDarkMode) {
                    webView.setTag(
                        R.id.qmui_skin_apply_listener,
                        LazyServices.getThirdService()
                    )
                } else {
                    if (isDarkModeMediaQueryOnly) {
                        webView.setTag(
                            R.id.qmui_skin_apply_listener,
                            LazyServices.getThirdService()
                        )
                    } else {
                        webView.setTag(
                            R.id.qmui_skin_apply_listener,
                            LazyServices.getSecondService()
                        )
                    }
                }
            }

            val isStatusbarLight = pageState.params["isStatusbarLight"] == "1"
            // The flag is inverted: isStatusbarLight=1 calls setLightMode(false), while an absent
            // or different value calls setLightMode(true).
            fragment.systemUiViewModel.setLightMode(!isStatusbarLight)
            // CallbackDispatcher with code 5 is run over every left and right top bar view, but
            // only when a tint colour was given.
            if (pageState.navBarTintColor != Int.MIN_VALUE) {
                (fragment.layout.topbar as QMUITopBarLayout).eachLeftRightView(CallbackDispatcher(pageState, 5))
            }
            if (pageState.navBarTitleColor != Int.MIN_VALUE) {
                (fragment.layout.topbar as QMUITopBarLayout).titleView?.apply {
                    // The title first loses its default skin attribute provider tag and then takes
                    // the explicit colour.
                    setTag(R.id.qmui_skin_default_attr_provider, null)
                    setTextColor(pageState.navBarTitleColor)
                }
            }

            val startColor = pageState.navBarBackgroundColorStart
            val endColor = pageState.navBarBackgroundColorEnd
            val direction = pageState.navBarBackgroundColorDirection
            // A gradient needs the direction, start and end all set. Direction 1 gives TOP_BOTTOM
            // and any other value, such as 0, gives LEFT_RIGHT. Otherwise a single
            // navBarBackgroundColor is used. With neither set, the background is left alone. Both
            // branches remove the "background" default skin attribute first.
            if (direction != Int.MIN_VALUE && startColor != Int.MIN_VALUE && endColor != Int.MIN_VALUE) {
                (fragment.layout.topbar as QMUITopBarLayout).defaultSkinAttrs?.remove("background")
                (fragment.layout.topbar as QMUITopBarLayout).background = GradientDrawable().apply {
                    orientation = if (direction == 1) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(
                        startColor,
                        endColor,
                    )
                }
            } else if (pageState.navBarBackgroundColor != Int.MIN_VALUE) {
                (fragment.layout.topbar as QMUITopBarLayout).defaultSkinAttrs?.remove("background")
                (fragment.layout.topbar as QMUITopBarLayout).setBackgroundColor(pageState.navBarBackgroundColor)
            }

            val webViewBackgroundStartColor = pageState.webViewBackgroundColorStart
            val webViewBackgroundEndColor = pageState.webViewBackgroundColorEnd
            val webViewBackgroundDirection = pageState.webViewBackgroundColorDirection
            // The web view container gets the same gradient-or-solid choice, but no skin attribute
            // is removed for it.
            if (webViewBackgroundDirection != Int.MIN_VALUE && webViewBackgroundStartColor != Int.MIN_VALUE && webViewBackgroundEndColor != Int.MIN_VALUE) {
                (fragment.layout.webViewContainer as QMUIXWebViewContainer).background = GradientDrawable().apply {
                    orientation = if (webViewBackgroundDirection == 1) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(
                        webViewBackgroundStartColor,
                        webViewBackgroundEndColor,
                    )
                }
            } else if (pageState.webViewBackgroundColor != Int.MIN_VALUE) {
                (fragment.layout.webViewContainer as QMUIXWebViewContainer).setBackgroundColor(pageState.webViewBackgroundColor)
            }
            // The title text is cleared and its container is made fully transparent, so the title
            // starts hidden.
            if (pageState.isAnimateTitleView) {
                (fragment.layout.topbar as QMUITopBarLayout).setTitle(null as String?)
                (fragment.layout.topbar as QMUITopBarLayout).topBar.titleContainerView?.alpha = 0f
            }
            // Unlike the skin step above, this path needs fragment.webView to be non-null. The
            // starting alpha is the ratio for webScrollY - 1 scaled by 255 and truncated, so a
            // ratio of 0.5 gives 127.
            if (pageState.isAnimateNavBarBackground) {
                (fragment.layout.topbar as QMUITopBarLayout).setTag(R.id.qmui_skin_apply_listener,
                    ThemeApplier(fragment, 1)
                )
                (fragment.layout.topbar as QMUITopBarLayout).setBackgroundAlpha(
                    (TopBarScrollUtils.computeAlphaRatio(
                        fragment.requireContext(),
                        fragment.webView!!.webScrollY - 1
                    ) * 255).toInt()
                )
                (fragment.layout.webViewContainer as QMUIXWebViewContainer).apply {
                    // let the web view start at the parent's top, below the fading top bar
                    val param = layoutParams as? ConstraintLayout.LayoutParams
                    param?.apply {
                        // 0 is ConstraintLayout's PARENT_ID.
                        topToTop = 0
                        // Unsetting topToBottom drops any constraint to the bottom of another
                        // view, so only the parent-top constraint remains after requestLayout.
                        topToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                    requestLayout()
                }
            }
            // The result is cast unchecked to a non-null map, so a null returned from
            // prepareRequestHeaders would throw here.
            @Suppress("UNCHECKED_CAST")
            WebHelper.prepareRequestHeaders(url, headers, fragment.webView) as Map<String, String>
        } else {
            null
        }
    }

    /**
     * Returns null for any callback and type.
     */
    override fun startActionMode3(
        actionModeCallback: ActionMode.Callback?,
        type: Int
    ): ActionMode? {
        return null
    }

    override fun drawOverlay(canvas: Canvas) {
        // noop
    }

    override fun onAttachedToWindow() {
        // noop
    }

    override fun onDetachedFromWindow() {
        // noop
    }
}
