/*
 * Hosts a web page inside a pooled ComboXWebView and mirrors its load state in an empty view and a
 * top bar. onCreateView takes a view from ComboXWebViewPool, wires the JS bridge, chrome and web
 * clients, scroll listener and loader delegate, then loads the decoded url argument. onDestroy
 * detaches that view and returns it to the pool. updateLoadState switches between the error,
 * loading and visible-page states. On every resume after the first, the fragment resolves the
 * shared PanelViewModel's webViewHasRefreshed callback.
 */
package com.tencent.wehear.arch.webview

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.xweb.ComboXWebView
import com.tencent.wehear.combo.xweb.ComboXWebViewPool
import app.common.WebViewSetup
import app.ui.binding.WebViewFragmentBinding
import app.ui.dispatch.LoginStateJsBridge
import app.ui.dispatch.LoginStateWebViewClient
import app.ui.dispatch.LoginWebViewLoader
import app.ui.dispatch.ProgressChromeClient
import app.ui.dispatch.ScrollChangeListener
import app.ui.dispatch.UrlParams
import app.jsbridge.JsBridgeHandler
import navigation.addBackButton
import app.pagepanel.PanelViewModel
import app.pagepanel.SystemBarStyle
import skin.SkinUtils
import app.service.lazy.LazyServices
import app.topbar.TopBarScrollUtils
import com.qmuiteam.qmui.skin.QMUISkinHelper
import dimen.DimenUtils
import com.qmuiteam.qmui.kotlin.onClick

class WebViewForLoginStateFragment : WehearFragment()  {

    /**
     * Assigned in onCreateView; updateLoadState and onDestroy read it, so they must not run before
     * the view is created.
     */
    lateinit var layout: WebViewFragmentBinding
    var webView: ComboXWebView? = null
    var bridge: JsBridgeHandler? = null
    var pageState: UrlParams? = null
    val viewModel: PanelViewModel by activityViewModels()
    /**
     * Lets onResume skip the first resume, which follows creation, so only later resumes count as
     * refreshes.
     */
    var firstResume = true

    /**
     * Error takes priority over loading: with both flags true the retry view is shown, and its
     * button reloads the current web view. Only the success branch reveals the container, and it
     * requires webView to be non-null.
     */
    fun updateLoadState(loading: Boolean, error: Boolean) {
        if (error) {
            layout.emptyView.show(false, "加载失败", "请检查网络链接", "重新加载") {
                webView?.reload()
            }
            layout.webViewContainer.visibility = View.GONE
        } else if (loading) {
            layout.emptyView.showLoading(true)
            layout.webViewContainer.visibility = View.GONE
        } else {
            QMUISkinHelper.refreshViewSkin(webView!!)
            layout.emptyView.reset()
            logCurrentPageFirstRenderTime()
            layout.webViewContainer.visibility = View.VISIBLE
        }
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        fromX: Float,
        fromY: Float,
        dx: Float,
        dy: Float,
        xvel: Float
    ): Int {

        // With transitionType "1", a downward drag while the page sits at its top (webScrollY 0 or
        // less) returns direction 3; otherwise the superclass decides.
        if (transitionType == "1" && dy > 0) {
            if (webView != null && webView!!.webScrollY <= 0) {
                return 3
            }
        }
        return super.getDragDirection(
            swipeBackLayout,
            viewMoveAction,
            fromX,
            fromY,
            dx,
            dy,
            xvel
        )
    }

    override fun onFetchTransitionConfig(): TransitionConfig {
        // A missing arguments bundle or a missing flag counts as false. When the flag is true, the
        // first two resource slots are 0 and the slide resources fill the rest.
        val noEnterAnimation = arguments?.getBoolean("noEnterAnimation") == true
        if(noEnterAnimation) {
            return TransitionConfig(
                0,
                0,
                R.animator.slide_in_left,
                R.animator.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_right,
            )
        }
        return super.onFetchTransitionConfig()
    }

    override fun getRootViewInsetsType(): Int {
        return WindowInsetsCompat.Type.navigationBars()
    }

    override fun onCreateView(): View {
        layout = WebViewFragmentBinding.inflate(layoutInflater)

        // The pooled instance must go back through ComboXWebViewPool.recycle in onDestroy. It gets
        // a freshly generated id before being added to the container.
        webView = ComboXWebViewPool.obtain(requireContext(), "").apply {
            id = ViewCompat.generateViewId()
        }
        layout.topbar.addBackButton(transitionType).onClick {
            popBackStack()
        }

        // The title argument arrives percent-encoded and is decoded here; a missing title becomes
        // an empty string.
        val string = arguments?.getString("title") ?: ""
        val title = Uri.decode(string)
        layout.topbar.setTitle(title)

        webView?.let { TopBarScrollUtils.bindWebView(it, layout.topbar, true) }
        //绑定js方法
        bridge = LoginStateJsBridge(this@WebViewForLoginStateFragment, webView!!)

        webView?.let {
            WebViewSetup.setupXWebView(it, "1.0.50")
        }

        webView?.apply {
            // Only the exact string "1" selects the third service as the skin-apply listener; a
            // missing argument or any other value selects the second.
            if (arguments?.getString("darkModeMediaQueryOnly") == "1") {
                setTag(R.id.qmui_skin_apply_listener, LazyServices.getThirdService())
            } else {
                setTag(R.id.qmui_skin_apply_listener, LazyServices.getSecondService())
            }
        }
        // Both clients receive the same BooleanRef, so they see one shared value.
        val expandedState = kotlin.jvm.internal.Ref.BooleanRef()
        webView?.setWebChromeClient(ProgressChromeClient(this, expandedState))
        // bridge was assigned just above, so the !! holds here.
        webView?.setWebViewClient(
            LoginStateWebViewClient(
                expandedState,
                this@WebViewForLoginStateFragment,
                bridge!!
            )
        )
        layout.webViewContainer.addView(
            webView!!,
            layout.webViewContainer.getWebViewLayoutParams()
        )
        // The 50 dp threshold is converted to pixels for the current screen density before the
        // scroll listener receives it.
        val threshold = DimenUtils.dp2px(requireContext(), 50)
        webView?.addScrollListener(ScrollChangeListener(this, threshold))
        //加载页面
        webView?.delegate = LoginWebViewLoader(this)
        // A missing url argument becomes an empty string, which is still passed to loadUrl.
        val url = Uri.decode(arguments?.getString("url") ?: "")
        webView?.loadUrl(url)
        return layout.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the scroll listeners and detaches the view from the container and from any other
        // ViewGroup parent before recycling. This way the pooled instance keeps no parent and no
        // listener that refers to this fragment.
        webView?.let {
            it.scrollListeners.clear()
            layout.webViewContainer.removeView(it)
            it.parent?.let { parent ->
                if(parent is ViewGroup) {
                    parent.removeView(it)
                }
            }
            ComboXWebViewPool.recycle(it)
        }
        // Nulling both fields after recycling means null-checked paths such as getDragDirection no
        // longer reach the pooled view.
        webView = null
        bridge = null
    }

    override fun onResume() {
        super.onResume()
        // On each later resume, reports isRefreshed true through the shared view model's
        // webViewHasRefreshed callback.
        if(firstResume) {
            firstResume = false
        } else {
            viewModel.resolveCallback(
                "webViewHasRefreshed",
                JsApiHandler.buildResult(
                    mapOf(
                        Pair(
                            "isRefreshed",
                            true
                        ),
                    )
                )
            )
        }
    }

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
        // Applies the bar style to the host activity.
        systemUiInfo.applyStyle(requireActivity())
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
