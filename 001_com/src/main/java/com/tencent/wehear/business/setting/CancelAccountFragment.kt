/*
 * Runs a four-step account cancellation flow in a single CancelAccountLayout, where showStep
 * records currentStep and shows exactly one of four step containers. A web view is prepared and
 * loaded in onCreateView, tied to the top bar only in step 3, and returned to a shared pool in
 * onDestroy. Member info is observed from onViewCreated and refreshed on every resume; the first
 * step's button picks a scheme to open from that info and the account. Once currentStep is 4, back
 * press, popBackStack and swipe-back all do nothing, so the screen can only be left through the
 * actions its buttons start.
 */
package com.tencent.wehear.business.setting

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.central.MemberRepository
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.member.MemberFragment
import com.tencent.wehear.combo.xweb.ComboXWebViewPool
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.service.MineService
import app.cache.appScope
import kotlinx.coroutines.launch
import app.selvevia.UiStateObserver
import app.scheme.SchemeUrls
import app.service.lazy.LazyServices
import topbar.bindWebView
import topbar.setBackgroundAlpha
import app.common.WebViewSetup

class CancelAccountFragment : WehearFragment() {

    /**
     * Starts at 1. The back and swipe overrides read it, and only the value 4 locks the screen.
     */
    var currentStep: Int = 1
    private val instructionUrl = "https://app.example/page/app/unregister_instruction"
    val mineService: MineService by appScope.inject()

    internal fun showStep(step: Int) {
        currentStep = step
        // Steps 1..4 map to branches 0..3; for example showStep(3) gives 2 and shows
        // step3Container. Any other step still updates currentStep but changes no view.
        when (step - 1) {
            0 -> {
                rootLayout.topBar.run {
                    setVisibility(View.VISIBLE)
                }
                rootLayout.step1Container.setVisibility(View.VISIBLE)
                rootLayout.step2Container.setVisibility(View.GONE)
                rootLayout.step3Container.setVisibility(View.GONE)
                rootLayout.step4Container.setVisibility(View.GONE)
                // Clears the top bar background. The default system UI style is applied only if
                // the fragment has an activity and the view model holds a style.
                rootLayout.topBar.setBackgroundAlpha(0f, true)
                (getActivity())?.let {
                    val systemUiStyle = systemUiViewModel.uiStyle.value
                    (systemUiStyle)?.applyDefaultStyle(it)
                }
            }
            1 -> {
                rootLayout.topBar.run {
                    setVisibility(View.VISIBLE)
                }
                rootLayout.step1Container.setVisibility(View.GONE)
                rootLayout.step2Container.setVisibility(View.VISIBLE)
                rootLayout.step3Container.setVisibility(View.GONE)
                rootLayout.step4Container.setVisibility(View.GONE)
                // Clears any title that step 3 may have set.
                rootLayout.topBar.setTitle("")
                rootLayout.topBar.setBackgroundAlpha(0f, true)
                (getActivity())?.let {
                    val systemUiStyle = systemUiViewModel.uiStyle.value
                    (systemUiStyle)?.applyDefaultStyle(it)
                }
            }
            2 -> {
                rootLayout.topBar.run {
                    setVisibility(View.VISIBLE)
                }
                rootLayout.step1Container.setVisibility(View.GONE)
                rootLayout.step2Container.setVisibility(View.GONE)
                rootLayout.step3Container.setVisibility(View.VISIBLE)
                rootLayout.step4Container.setVisibility(View.GONE)
                rootLayout.topBar.setTitle("注销账号")
                // Only this step binds the web view to the top bar, and it applies applyStyle
                // instead of applyDefaultStyle. Nothing is bound if the web view has already been
                // nulled.
                rootLayout.webView?.let { webView ->
                    bindWebView(webView, rootLayout.topBar, false)
                }
                getActivity()?.let {
                    systemUiViewModel.uiStyle.value?.applyStyle(it)
                }
            }
            3 -> {
                rootLayout.topBar.run {
                    setTitle("")
                    // Step 4 hides the top bar, so its back button cannot be tapped either.
                    setVisibility(View.GONE)
                }
                rootLayout.step1Container.setVisibility(View.GONE)
                rootLayout.step2Container.setVisibility(View.GONE)
                rootLayout.step3Container.setVisibility(View.GONE)
                rootLayout.step4Container.setVisibility(View.VISIBLE)
                rootLayout.topBar.setBackgroundAlpha(0f, true)
                (getActivity())?.let {
                    val systemUiStyle = systemUiViewModel.uiStyle.value
                    (systemUiStyle)?.applyDefaultStyle(it)
                }
            }
        }
    }

    /**
     * Assigned in onCreateView; calling showStep or onDestroy before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var rootLayout: CancelAccountLayout

    override fun onCreateView(): View {
        val context = requireContext()
        rootLayout = CancelAccountLayout(context)
        rootLayout.run {
            webView?.let {
                // The skin listener tag depends on the "darkModeMediaQueryOnly" argument. Only the
                // exact value "1" picks the third service; a missing argument or any other value
                // picks the second service.
                WebViewSetup.setupXWebView(it, "1.0.50")
                if (arguments?.getString("darkModeMediaQueryOnly") == "1") {
                    it.setTag(
                        R.id.qmui_skin_apply_listener,
                        (LazyServices.getThirdService())
                    )
                } else {
                    it.setTag(
                        R.id.qmui_skin_apply_listener,
                        (LazyServices.getSecondService())
                    )
                }
                // The instruction page loads when the view is created, even though its container
                // stays hidden until step 3.
                it.loadUrl(instructionUrl)
            }
        }
        return rootLayout
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        velocity: Float
    ): Int {
        // The last step cannot be left by swiping back.
        if (currentStep == 4) {
            // Returning 0 disables the swipe-back drag; the other steps use the default behaviour.
            return 0
        }
        return super.getDragDirection(
            swipeBackLayout,
            viewMoveAction,
            startX,
            startY,
            endX,
            endY,
            velocity
        )
    }

    override fun onBackPressed() {
        // Consumes the back press without leaving the screen.
        if (currentStep == 4) {
            return
        }
        super.onBackPressed()
    }

    override fun popBackStack() {
        // Also blocks pops that code starts, including the top bar's back button.
        if (currentStep == 4) {
            return
        }
        super.popBackStack()
    }

    override fun onDestroy() {
        super.onDestroy()
        rootLayout.run {
            webView?.let {
                (it.getParent() as? ViewGroup)?.removeView(it)
                ComboXWebViewPool.webViewPool.recycle(it)
            }
            webView = null
        }
    }

    override fun onResume() {
        super.onResume()

        this.lifecycleScope.launch {
            // Forces a refresh on every resume, including when returning from pages opened by
            // step1Button. The coroutine is cancelled with the fragment's lifecycle.
            mineService.memberRepository.refreshMemberInfo(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so observation stops when the view is destroyed.
        mineService.memberRepository.getMemberInfo().observe(getViewLifecycleOwner(), UiStateObserver(this, 19))
        rootLayout.run {
            step1Button.onClick {
                val account = appScope.get<Account>()
                // Does nothing if member info has not loaded. If the channel is not 130, a help
                // page opens. If it is 130, the member scheme opens when wxAccessToken is null or
                // empty; otherwise the service URL opens with darkModeMediaQueryOnly=1.
                appScope.get<MemberRepository>().getMemberInfo().value?.let { memberInfo ->
                    if (memberInfo.autoRenewableChannel != 130) {
                        val builder = SchemeUrls.create("browse", true)
                        builder.put("url", "https://app.example/page/app/helpDetail?qId=qInfiniteCancel&isAnimateNavBarBackground=1")
                        (this@CancelAccountFragment).schemeHandler.matches(builder.build())
                    } else {
                        if (account.wxAccessToken.isNullOrEmpty()) {
                            val uri = SchemeUrls.create("member", false).build()
                            (this@CancelAccountFragment).schemeHandler.matches(uri)
                        } else {
                            val urlBuilder = MemberFragment.buildServiceUrl(account)
                            val builder = SchemeUrls.create("browse", true)
                            builder.put("url", urlBuilder.toString())
                            builder.put("darkModeMediaQueryOnly", "1")
                            (this@CancelAccountFragment).schemeHandler.matches(builder.build())
                        }
                    }
                }
            }
            // Moves from step 2 to step 3, where the instruction web view is shown.
            step2Button.onClick {
                (this@CancelAccountFragment).showStep(3)
            }
            finishButton.onClick {
                // The kick-out action runs in the fragment's lifecycle scope, so it is cancelled
                // if the fragment is destroyed.
                this@CancelAccountFragment.lifecycleScope.launch {
                    CancelAccountKickOutAction((this@CancelAccountFragment)).run()
                }
            }
            topBar.addLeftBackImageButton().onClick {
                (this@CancelAccountFragment).popBackStack()
            }
            button.onClick {
                (button).also { v ->
                    v.isEnabled = false
                    protocolContainer.setClickable(false)
                }
                this@CancelAccountFragment.lifecycleScope.launch {
                    CancelAccountDeleteAction((this@CancelAccountFragment)).run()
                }
            }
        }
    }
}
