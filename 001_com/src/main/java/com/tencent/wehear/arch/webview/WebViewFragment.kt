/*
 * Hosts a pooled web view in a fragment. onCreateView takes a view from ComboXWebViewPool, sets up
 * the top bar, JS bridge, skin listener, chrome and page clients and scroll listener, and then
 * loads the decoded url argument. showLoadState switches between the empty view and the web
 * container. onDestroy detaches the view and returns it to the pool. Every onResume after the
 * first reports webViewHasRefreshed through the activity-scoped PanelViewModel.
 */
package com.tencent.wehear.arch.webview

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import app.ui.binding.WebViewFragmentBinding
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.xweb.ComboXWebView
import com.tencent.wehear.combo.xweb.ComboXWebViewPool
import app.common.WebViewSetup
import dimen.DimenUtils
import app.ui.dispatch.BackClickListener
import app.ui.dispatch.JsApiBridge
import app.ui.dispatch.PageLoadClient
import app.ui.dispatch.ScrollAlphaListener
import app.ui.dispatch.UrlParams
import app.ui.dispatch.WebChromeHandler
import app.ui.dispatch.WebViewUrlLoader
import app.jsbridge.JsBridgeHandler
import navigation.addBackButton
import app.pagepanel.PanelViewModel
import app.pagepanel.SystemBarStyle
import app.service.lazy.LazyServices
import skin.SkinUtils
import app.topbar.TopBarScrollUtils

class WebViewFragment: WehearFragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * activityViewModels gives the instance shared by every fragment of the same activity;
     * onResume resolves callbacks on it.
     */
    val viewModel: PanelViewModel by activityViewModels()
    lateinit var layout: WebViewFragmentBinding

    /**
     * Nullable because onDestroy hands the view back to the pool and clears this field; later
     * reads see null.
     */
    var webView: ComboXWebView? = null
    private var jsBridge: JsBridgeHandler? = null
    var delegate: UrlParams? = null

    /**
     *  用来标记 WebViewFragment#onResume 是否是第一次执行，
     *  除第一次之外的 onResume 都会通知前端 webViewHasRefreshed。
     * */
    protected var isFirstResume = true

    override fun onCreateView(): View {
        layout = WebViewFragmentBinding.inflate(layoutInflater)
        webView = ComboXWebViewPool.obtain(requireContext(), "").apply {
            this.id = ViewCompat.generateViewId()
        }

        val topBarLayout = layout.topbar

        // The back button's style follows transitionType, and its clicks go to BackClickListener.
        topBarLayout.addBackButton(transitionType)
            .onClick(block = BackClickListener(this))

        var title = arguments?.getString("title") ?: ""

        // 对传入的 title 参数做 URL 解码
        title = Uri.decode(title)
        // For example, a title argument of My%20Page is shown as My Page.
        layout.topbar.setTitle(title)

        webView?.let {
            TopBarScrollUtils.bindWebView(it, topBarLayout, true)
        }
        // The bridge is built before the clients because PageLoadClient takes it; the !! assumes
        // the pool returned a view.
        jsBridge = JsApiBridge(this, webView!!)
        webView?.let {
            WebViewSetup.setupXWebView(it, "1.0.50")
        }
        webView?.let {
            // 根据参数【darkModeMediaQueryOnly】是否为 1 选择不同的换肤监听
            if (arguments?.getString("darkModeMediaQueryOnly") == "1") {
                it.setTag(R.id.qmui_skin_apply_listener, LazyServices.getThirdService())
            } else {
                it.setTag(R.id.qmui_skin_apply_listener, LazyServices.getSecondService())
            }
        }
        // One mutable boolean box is passed to both the chrome client and the page client, so each
        // sees the other's updates to the load state.
        val loadState = kotlin.jvm.internal.Ref.BooleanRef()
        webView?.webChromeClient = WebChromeHandler(this, loadState)
        webView?.webViewClient = PageLoadClient(loadState, this, jsBridge!!)
        layout.webViewContainer.addView(webView!!, layout.webViewContainer.getWebViewLayoutParams())
        // The scroll listener gets 50 dp converted to pixels for the current screen density.
        val scrollOffset = DimenUtils.dp2px(requireContext(), 50)
        webView?.addScrollListener(ScrollAlphaListener(this, scrollOffset))
        webView?.delegate = WebViewUrlLoader(this)

        // A missing url argument becomes an empty string before it is decoded and loaded.
        var url = arguments?.getString("url") ?: ""
        // 对传入的 url 参数做 URL 解码
        url = Uri.decode(url)
        webView?.loadUrl(url)
        return layout.root
    }

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
        systemUiInfo.applyStyle(requireActivity())
    }

    override fun getRootViewInsetsType(): Int = WindowInsetsCompat.Type.navigationBars()

    /**
     * An error outranks loading. For example, (true, true) shows the error page, (true, false)
     * shows the spinner, and (false, false) reveals the page.
     */
    fun showLoadState(loading: Boolean, error: Boolean) {
        if (error) {
            // The retry action reloads the same web view; the container stays hidden until a later
            // call reveals it.
            layout.emptyView.show(false, "加载失败", "请检查网络链接", "重新加载") {
                webView?.reload()
            }
            layout.webViewContainer.visibility = View.GONE
        } else {
            if (loading) {
                layout.emptyView.showLoading(true)
                layout.webViewContainer.visibility = View.GONE
            } else {
                // Before the page becomes visible, the current skin is applied again to the web
                // view and the first render time is logged.
                QMUISkinHelper.refreshViewSkin(webView!!)
                layout.emptyView.reset()
                logCurrentPageFirstRenderTime()
                layout.webViewContainer.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listeners drops this fragment's ScrollAlphaListener before the view goes
        // back to the pool.
        webView?.apply {
            scrollListeners.clear()
            layout.webViewContainer.removeView(this)
            (parent as? ViewGroup)?.removeView(this)
            ComboXWebViewPool.recycle(this)
        }
        webView = null
        jsBridge = null
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        fractionAnchor: Float,
        fractionScreen: Float,
        dx: Float,
        dy: Float,
        velocity: Float
    ): Int {
        // 网页已滚动到顶部且 dy 为正时，返回拖动方向 3
        if (transitionType == "1" && dy > 0 && webView?.let { it.webScrollY <= 0 } == true) {
            return 3
        }
        // Every other case keeps the base swipe-back behaviour.
        return super.getDragDirection(
            swipeBackLayout,
            viewMoveAction,
            fractionAnchor,
            fractionScreen,
            dx,
            dy,
            velocity
        )
    }

    override fun onFetchTransitionConfig(): QMUIFragment.TransitionConfig {
        arguments?.let {
            // noEnterAnimation passes 0 for the first two transition resources and keeps the
            // slide-left/right animations for the rest.
            if (it.getBoolean("noEnterAnimation")) {
                return QMUIFragment.TransitionConfig(
                    0,
                    0,
                    R.animator.slide_in_left,
                    R.animator.slide_out_right,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
        }
        return super.onFetchTransitionConfig()
    }

    override fun onResume() {
        super.onResume()
        /**
         *  页面第一次 resume 的时候不会触发 webViewHasRefreshed 的回调，
         *  页面重新 resume 的时候才会触发 webViewHasRefreshed 的回调。
         * */
        if (isFirstResume) {
            isFirstResume = false
        } else {
            // Sends a success payload of isRefreshed = true under the webViewHasRefreshed callback
            // name.
            viewModel.resolveCallback(
                "webViewHasRefreshed", JsApiHandler.success(
                    mapOf("isRefreshed" to true)
                )
            )
        }
    }

}
