/*
 * Hosts a pooled web view in which a continuous monthly membership purchase runs, and reports the
 * outcome as a MemberEffect. onCreateView builds a top bar and the web view. Then, if a non-blank
 * name argument exists, it launches purchaseInWebView on the injected MemberRepository, passing
 * this fragment as the ServiceController. The callbacks setState (codes -10000 or 1003) and start
 * set purchaseFinished and leave the page once resumed. A back press before that posts
 * MemberEffect(0) itself. onDestroy detaches the web view and returns it to its pool.
 */
package com.tencent.wehear.business.member

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.combo.component.SimpleLayoutComponent
import com.tencent.wehear.combo.webview.ComboWebView
import com.tencent.wehear.combo.webview.ComboWebViewPool
import com.tencent.wehear.module.feature.PayEnvProvider
import com.tencent.weread.component.feature.Features
import com.qmuiteam.qmui.kotlin.onClick
import app.member.MemberEffect
import kotlinx.coroutines.launch
import app.central.MemberRepository
import app.central.ServiceController
import app.recorder.ToastUtil
import app.common.setupWebView
import app.bonus.BonusHelper
import org.koin.core.component.inject

class BuyMemberCardSeriesFragment : WehearFragment(), ServiceController {
    private val viewModel by inject<MemberRepository>()

    private lateinit var rootLayout: SimpleLayoutComponent
    private var webView: ComboWebView? = null
    /**
     * Set by each handled callback, so that a later back press does not post a second effect.
     */
    private var purchaseFinished = false

    /**
     * Only -10000 and 1003 are acted on; any other code is ignored. For -10000, a toast is shown
     * but no effect is posted.
     */
    override fun setState(code: Int) {
        when (code) {
            -10000 -> {
                purchaseFinished = true
                ToastUtil.show("发生错误，请重新购买")
                popBackStackAfterResume()
            }

            // Unlike -10000, this code forwards itself as MemberEffect(1003) before leaving.
            1003 -> {
                ToastUtil.show("优惠信息已刷新，请重新购买")
                purchaseFinished = true
                notifyEffect(MemberEffect(1003))
                popBackStackAfterResume()
            }
        }
    }

    /**
     * Posts MemberEffect(0), the same value an unfinished back press posts.
     */
    override fun start() {
        purchaseFinished = true
        notifyEffect(MemberEffect(0))
        popBackStackAfterResume()
    }

    /**
     * Checks purchaseFinished first, so leaving after a reported result does not post
     * MemberEffect(0) again.
     */
    override fun onBackPressed() {
        if (!purchaseFinished) {
            notifyEffect(MemberEffect(0))
        }
        super.onBackPressed()
    }

    override fun onCreateView(): View {

        rootLayout = SimpleLayoutComponent(requireContext()).apply {
            emptyView.visibility = View.GONE
            topBar.addLeftBackImageButton().onClick {
                popBackStack()
            }
            topBar.setTitle("开通连续包月")
        }

        // Taken from the placeholder pool with an empty string argument, and set up before it is
        // added to the content layout.
        webView = ComboWebViewPool.placeholder.obtain(requireContext(), "").apply {
            setupWebView("1.0.50", BonusHelper.isBonusFeatureOn())
        }
        rootLayout.contentLayout.addView(
            webView,
            ConstraintLayout.LayoutParams(0, 0).apply {
                q_2.c(this)
            }
        )

        // Missing arguments fall back to an empty string or 0. A blank name skips the purchase and
        // leaves the web view idle.
        val name = arguments?.getString("name") ?: ""
        val groupId = arguments?.getString("groupId") ?: ""
        val price = arguments?.getLong("price") ?: 0L
        if (!name.isBlank()) {
            // The purchase runs in lifecycleScope, so it is cancelled along with the fragment's
            // lifecycle.
            lifecycleScope.launch {
                viewModel.purchaseInWebView(
                    requireActivity(),
                    webView!!,
                    name,
                    groupId,
                    price,
                    Features.of(PayEnvProvider::class.java).payEnv(),
                    this@BuyMemberCardSeriesFragment
                )
            }
        }

        return rootLayout
    }

    /**
     * If onCreateView never ran, webView is still null and the block is skipped. The view is
     * removed from rootLayout and from any other parent before it goes back to the pool, and the
     * field is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView?.let {
            rootLayout.contentLayout.removeView(it)
            (it.parent as? ViewGroup)?.removeView(webView)
            ComboWebViewPool.placeholder.recycle(it)
        }
        webView = null
    }
}
