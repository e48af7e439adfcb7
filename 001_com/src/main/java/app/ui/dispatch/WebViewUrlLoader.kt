/*
 * Web view delegate for WebViewFragment. On each URL load it builds UrlParams from the URL and
 * stores it as fragment.delegate, which ScrollAlphaListener later reads for its fade flags. It
 * then restyles the skin listener, status bar, top bar and web view container, and returns the
 * prepared request headers. A colour option equal to Int.MIN_VALUE is treated as unset. The other
 * delegate callbacks do nothing.
 */
package app.ui.dispatch

import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.ActionMode
import app.compat.CallbackDispatcher
import app.service.lazy.LazyServices
import app.topbar.TopBarScrollUtils
import app.webview.WebHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.webview.WebViewFragment
import com.tencent.wehear.combo.xweb.ComboXWebView
import com.tencent.wehear.combo.xweb.QMUIXWebViewContainer

class WebViewUrlLoader(private val fragment: WebViewFragment) : ComboXWebView.Delegate {
    override fun loadUrl(url: String, headers: Map<String, String>?): Map<String, String>? {
        return if (url != null) {
            val delegate = UrlParams(url)
            fragment.delegate = delegate
            // The URL flag and the fragment argument both compare against the string "1"; missing
            // arguments count as false.
            val isNoForceDarkMode = delegate.params["isNotForceDarkMode"] == "1"
            val darkModeMediaQueryOnly = fragment.arguments?.getString("darkModeMediaQueryOnly") == "1"
            val webView = fragment.webView
            if (webView != null) {
                // Either flag picks getThirdService as the skin apply listener, and
                // getSecondService is installed only when neither is set.
                if (isNoForceDarkMode) {
                    webView.setTag(
                        R.id.qmui_skin_apply_listener,
                        LazyServices.getThirdService()
                    )
                } else {
                    if (darkModeMediaQueryOnly) {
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

            val isStatusbarLight = delegate.params["isStatusbarLight"] == "1"
            // setLightMode gets the inverse, so isStatusbarLight=1 passes false and an absent
            // value passes true.
            fragment.systemUiViewModel.setLightMode(!isStatusbarLight)
            // CallbackDispatcher with code 5 runs over each left and right top bar view only when
            // a tint colour is present.
            if (delegate.navBarTintColor != Int.MIN_VALUE) {
                (fragment.layout.topbar as QMUITopBarLayout).eachLeftRightView(CallbackDispatcher(delegate, 5))
            }
            if (delegate.navBarTitleColor != Int.MIN_VALUE) {
                (fragment.layout.topbar as QMUITopBarLayout).titleView?.apply {
                    // The title's default skin attribute provider tag is removed before the
                    // explicit colour goes on.
                    setTag(R.id.qmui_skin_default_attr_provider, null)
                    setTextColor(delegate.navBarTitleColor)
                }
            }

            val startColor = delegate.navBarBackgroundColorStart
            val endColor = delegate.navBarBackgroundColorEnd
            val direction = delegate.navBarBackgroundColorDirection
            // A gradient is used only when the direction and both colours are set. Direction 1
            // means TOP_BOTTOM and any other value means LEFT_RIGHT. Failing that, a solid
            // navBarBackgroundColor is applied, and each branch removes the "background" default
            // skin attribute first.
            if (direction != Int.MIN_VALUE && startColor != Int.MIN_VALUE && endColor != Int.MIN_VALUE) {
                (fragment.layout.topbar as QMUITopBarLayout).defaultSkinAttrs?.remove("background")
                (fragment.layout.topbar as QMUITopBarLayout).background = GradientDrawable().apply {
                    orientation = if (direction == 1) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(
                        startColor,
                        endColor,
                    )
                }
            } else if (delegate.navBarBackgroundColor != Int.MIN_VALUE) {
                (fragment.layout.topbar as QMUITopBarLayout).defaultSkinAttrs?.remove("background")
                (fragment.layout.topbar as QMUITopBarLayout).setBackgroundColor(delegate.navBarBackgroundColor)
            }

            val webViewBackgroundStartColor = delegate.webViewBackgroundColorStart
            val webViewBackgroundEndColor = delegate.webViewBackgroundColorEnd
            val webViewBackgroundDirection = delegate.webViewBackgroundColorDirection
            // The container background follows the same rule without touching skin attributes, so
            // the gradient with direction 2, for example, runs left to right.
            if (webViewBackgroundDirection != Int.MIN_VALUE && webViewBackgroundStartColor != Int.MIN_VALUE && webViewBackgroundEndColor != Int.MIN_VALUE) {
                (fragment.layout.webViewContainer as QMUIXWebViewContainer).background = GradientDrawable().apply {
                    orientation = if (webViewBackgroundDirection == 1) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(
                        webViewBackgroundStartColor,
                        webViewBackgroundEndColor,
                    )
                }
            } else if (delegate.webViewBackgroundColor != Int.MIN_VALUE) {
                (fragment.layout.webViewContainer as QMUIXWebViewContainer).setBackgroundColor(delegate.webViewBackgroundColor)
            }
            // The title starts cleared and transparent, and ScrollAlphaListener fades it in as the
            // page scrolls.
            if (delegate.isAnimateTitleView) {
                (fragment.layout.topbar as QMUITopBarLayout).setTitle(null as String?)
                (fragment.layout.topbar as QMUITopBarLayout).topBar.titleContainerView?.alpha = 0f
            }
            // ThemeBinder gets 0 here as its second argument. fragment.webView must be non-null on
            // this path. The initial background alpha is the ratio for webScrollY - 1 times 255,
            // truncated.
            if (delegate.isAnimateNavBarBackground) {
                (fragment.layout.topbar as QMUITopBarLayout).setTag(R.id.qmui_skin_apply_listener,
                    ThemeBinder(fragment, 0)
                )
                (fragment.layout.topbar as QMUITopBarLayout).setBackgroundAlpha(
                    (TopBarScrollUtils.computeAlphaRatio(
                        fragment.requireContext(),
                        fragment.webView!!.webScrollY - 1
                    ) * 255).toInt()
                )
                (fragment.layout.webViewContainer as QMUIXWebViewContainer).apply {
                    // let the web view start at the parent's top, below the fading top bar
                    val param = layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
                    param?.apply {
                        topToTop = 0
                        // Unsetting topToBottom leaves only the parent-top constraint (0 is
                        // PARENT_ID), and requestLayout applies the change.
                        topToBottom = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
                    }
                    requestLayout()
                }
            }
            // The unchecked cast targets a non-null map, so a null result here would throw.
            @Suppress("UNCHECKED_CAST")
            WebHelper.prepareRequestHeaders(url, headers, fragment.webView) as Map<String, String>
        } else {
            null
        }
    }

    override fun startActionMode3(
        actionModeCallback: ActionMode.Callback?,
        type: Int
    ): ActionMode? {
        // No action mode is supplied for any callback or type.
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
