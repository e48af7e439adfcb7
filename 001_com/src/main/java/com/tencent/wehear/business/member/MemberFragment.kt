/*
 * Shows the membership purchase screen and carries a purchase from price choice to pay result.
 * onCreate may leave the screen at once, based on account settings and channel; otherwise it
 * starts repository refreshes. onCreateView builds the MemberLayout, its top bar and a Compose
 * title fed by repository LiveData and a loader. Agreeing in the protocol sheet calls startBuy,
 * which passes this fragment to purchaseMember as the PayCallback, so the outcome returns through
 * onResult or onCancel. The layout field must be set in onCreateView before onViewCreated observes
 * price and active-member data.
 */
package com.tencent.wehear.business.member

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import of.AppScope
import app.bus.EventBus
import app.central.AppLoggers
import app.central.MemberRepository
import app.central.PayCallback
import app.central.PayResponse
import app.central.SandboxMode
import app.channel.ChannelManager
import com.qmuiteam.qmui.arch.effect.QMUIFragmentEffectHandler
import com.tencent.wehear.R
import com.tencent.wehear.api.proto.WelfareAfterPlayLimitNet
import com.tencent.wehear.arch.PanelFragmentActivity
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.login.LoginFragment
import com.tencent.wehear.business.login.sheet.ProtocalBottomSheet
import com.tencent.wehear.core.central.MemberPriceItem
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.module.feature.PayEnvProvider
import com.tencent.weread.component.feature.Features
import app.cache.getAppScope
import app.util2.CommonUtils.Companion.runWithLoginScopeSuspend
import util.WindowInsetsHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.member.MemberEffect
import app.member.SyncMemberInfoCoroutine
import app.member.fetchShareCard
import extensions.registerAutoRead
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.theme.AppTheme
import app.recorder.ToastUtil
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

class MemberFragment : WehearFragment(), PayCallback {

    /**
     * Event posted on EventBus only when a pay result has code 0.
     */
    class PurchaseDoneAction

    /**
     * Used only by the coroutine in startBuy, so any throwable from purchaseMember ends in this
     * generic toast instead of crashing.
     */
    val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
        ToastUtil.show("发生错误，请重试")
    }

    /**
     * Assigned in onCreateView; reading it earlier throws, and onViewCreated and the click
     * handlers rely on it being set.
     */
    lateinit var layout: MemberLayout

    /** layout, under the name the observer dispatch reads. */
    val rootLayout: MemberLayout get() = layout

    /**
     * Written from an IO coroutine in onCreate, and only when the user is not logged in; otherwise
     * it stays false.
     */
    var tokenRefreshed = false

    fun startBuy(priceItem: MemberPriceItem) {
        // Main.immediate runs the launch at once when already on the main thread, so the purchase
        // starts in the same frame as the sheet's agree callback.
        lifecycleScope.launch(Dispatchers.Main.immediate + exceptionHandler) {
            getAppScope().get<MemberRepository>().purchaseMember(requireActivity(),
            priceItem.name,
            if (priceItem.promoGroupId.isNotBlank()) priceItem.promoGroupId else priceItem.productId,
            Features.of(PayEnvProvider::class.java).payEnv(),
            R.mipmap.ic_launcher,
                priceItem.canAutoRenewable,
                this@MemberFragment)
        }
    }

    /**
     * Reached through the PayCallback passed in startBuy; it re-requests the credential with the
     * listed scopes and hands any failure to LoginFragment.handleLoginError.
     */
    override fun onCancel() {
        lifecycleScope.launch {
            ToastUtil.show("微信授权过期，重新授权中，请重新购买")
            try {
                authService.checkCredential(true, "snsapi_userinfo,snsapi_friend")
            } catch (throwable: Throwable) {
                LoginFragment.handleLoginError(throwable)
            }
        }
    }

    override fun onResult(result: PayResponse) {
        AppLoggers.defaultLogger.info(TAG, "member pay success: " + result)
        // Only code 0 triggers a member sync and the PurchaseDoneAction event; codes 2 and 1016
        // show fixed toasts, and any other code shows resultMsg only when it is not blank.
        when (result.resultCode) {
            0 -> {
                ToastUtil.show("购买成功")

                // Launched in AppScope, not lifecycleScope, so the sync keeps running if the user
                // leaves the screen right after paying.
                AppScope.appScope.launch(Dispatchers.IO, block = SyncMemberInfoCoroutine(5000L))
                EventBus.post(PurchaseDoneAction())
            }
            2 -> {
                ToastUtil.show("已取消购买")
            }
            1016 -> {
                ToastUtil.show("尚未发布，请切换到沙箱环境")
            }
            else -> {
                if (!result.resultMsg.isNullOrBlank()) {
                    ToastUtil.show(result.resultMsg)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either check leaves the screen and returns before any refresh starts; a throwable from
        // these checks is only logged, and onCreate then goes on to the launches below.
        try {
            val setting = AccountSetting()
            registerAutoRead(setting, true)
            if (setting.parentalControl) {
                ToastUtil.showWithFlag("青少年模式下，该功能不可用", true)
                onBackPressed()
                return
            }
            if (ChannelManager.isOfficialChannel()) {
                // A missing scope, repository or value counts as not a member, so the screen
                // closes.
                val hasSubScription = authService.currentScope()?.get<MemberRepository>()?.memberActive?.value?.isMember ?: false
                if (!hasSubScription) {
                    ToastUtil.showWithFlag("海外支付能力建设中，该功能暂不可用", true)
                    onBackPressed()
                    return
                }
            }
        } catch (t: Throwable) {
            AppLoggers.defaultLogger.info(TAG, "something wrong when onBackPressed, " + t.stackTraceToString())
        }
        // The three repository calls run in separate coroutines, so none waits for another and
        // their order of completion is not fixed.
        lifecycleScope.launch {
            getAppScope().get<MemberRepository>().restorePurchases()
        }
        lifecycleScope.launch {
            getAppScope().get<MemberRepository>().refreshMemberState(true)
        }
        lifecycleScope.launch {
            getAppScope().get<MemberRepository>().syncMember()
        }
        lifecycleScope.launch(Dispatchers.IO) {
            if (!authService.isLoggedIn()) {
                val r = authService.refreshToken()
                tokenRefreshed = r.accepted
            }
        }
        // shouldHandleEffect accepts every MemberEffect, so each one starts the same app-scoped
        // member sync as a successful purchase.
        registerEffect(this, object : QMUIFragmentEffectHandler<MemberEffect>() {
            override fun handleEffect(effect: MemberEffect) {
                AppScope.appScope.launch(Dispatchers.IO, block = SyncMemberInfoCoroutine(5000L))
            }

            override fun shouldHandleEffect(effect: MemberEffect): Boolean {
                return true
            }
        })

    }

    override fun onCreateView(): View {
        layout = MemberLayout(requireContext())
        layout.topBar.addLeftBackImageButton().onClick {
            popBackStack()
        }

        val historyButton = layout.topBar.addRightTextButton(getString(R.string.member_history), View.generateViewId())
        historyButton.onClick {
            // Logs charge action 3, passing schemeInfo.params as both of its last two arguments,
            // before opening the member history scheme.
            LogCollect.logChargeAction(3, schemeInfo.params, schemeInfo.params)
            schemeHandler.matches(SchemeUrls.create("memberHistory", false).toUrl())
        }
        historyButton.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_06))
            skin {
                textColor(R.attr.wh_skin_support_color_06)
            }
        }

        layout.topBar.setCenterView(ComposeView(layout.context).apply {
            setContent {
                val memberActive = getAppScope().get<MemberRepository>().memberActive
                // Seeded with the current value so the first frame does not wait for the observer.
                val activeState = remember { mutableStateOf(memberActive.value) }
                // observeInto uses observeForever, which is not tied to a lifecycle, so onDispose
                // must remove the observer to avoid leaking it.
                DisposableEffect(memberActive) {
                    val observer = observeInto(memberActive, activeState)
                    onDispose { memberActive.removeObserver(observer) }
                }
                val activeValue = activeState.value

                val state = remember {
                    mutableStateOf<WelfareAfterPlayLimitNet?>(null)
                }

                // The loader receives the state holder and fills it; until then state is null and
                // no member count is shown.
                LaunchedEffect(context) {
                    WelfareAfterPlayLimitLoader(state)
                }

                val playLimitData = state.value
                // Integer division keeps only whole ten-thousands: 25000 gives "2", while exactly
                // 10000 fails the strict comparison and gives null.
                val memberCount =
                    if (playLimitData != null && playLimitData.memberCount > 10000) {
                        // 只展示万级别的
                        (playLimitData.memberCount / 10000).toString()
                    } else {
                        null
                    }

                // Priority runs: an active member's non-blank subscriptionDesc, then the
                // member-count line, then the fixed fallback text.
                val centerTitle =
                    (if (activeValue != null && activeValue.isMember && !activeValue.subscriptionDesc.isNullOrBlank()) {
                        activeValue.subscriptionDesc
                    } else if (!memberCount.isNullOrBlank()) {
                        "和 ${memberCount} 万会员一起无限畅听"
                    } else {
                        null
                    }) ?: "开通会员，拥有无限收听时长"

                AppTheme {
                    MemberCenterTitle(title = centerTitle)
                }

            }
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        })
        layout.onActionClick = { priceItem ->
            ProtocalBottomSheet(layout.context, priceItem.canAutoRenewable) { agree ->
                if (agree == true) {
                    startBuy(priceItem)
                }
            }.show()
        }
        layout.onClickVipAgreement = {
            schemeHandler.matches(
                SchemeUrls.create("browse", true)
                    .put("url", "https://vip.example/page/app/vip_agreement")
                    .toUrl()
            )
        }

        // 底部播放器未显示时，适配导航栏 inset
        val isBottomPlayerVisible = when (val act = activity) {
            is PanelFragmentActivity -> act.isFullScreenScheme(schemeInfo.action).not() && act.isBottomPlayerVisible()
            else -> false
        }
        if (!isBottomPlayerVisible) {
            layout.fitsSystemWindows = true
            // The inset is applied as padding and consumed, so child views do not receive it
            // again.
            WindowInsetsHelper.applyInsets(layout,
                WindowInsetsCompat.Type.navigationBars(),
                consumeInsets = true,
                useMargin = false)
        }

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // attach again if it is recreated.
        getAppScope().get<MemberRepository>().memberPrice.observe(viewLifecycleOwner) {
            layout.setPriceInfo(it)
        }
        getAppScope().get<MemberRepository>().memberActive.observe(viewLifecycleOwner) {
            layout.setActiveInfo(it)
        }
    }

    /**
     * The caller owns the returned observer and must remove it from data.
     */
    private fun <T> observeInto(data: LiveData<T>, state: MutableState<T?>): Observer<T> {
        val observer = Observer<T> { state.value = it }
        data.observeForever(observer)
        return observer
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the share card is fetched again whenever the screen returns to
        // the front.
        lifecycleScope.launch {
            runWithLoginScopeSuspend {
                it.get<MemberRepository>().fetchShareCard("consume")
            }
        }
    }

    companion object {
        const val ZERO_FLAG = 0

        /**
         * Returns the builder, not a String, so the caller can still append before converting.
         * Parameter values are appended as they are, and the sandbox flag is added for any pay
         * environment other than Normal.
         */
        fun buildServiceUrl(account: Account): StringBuilder {
            val serviceURL = StringBuilder("https://pay.example/h5/myservice.shtml?")
            serviceURL.append("aid=").append("__mds_myservice_wxts")
            serviceURL.append("&pf=").append("__mds_myservice_wxts")
            serviceURL.append("&sessionid=").append("hy_gameid").append("&sessiontype=")
                .append("wc_actoken")
            serviceURL.append("&hlink=1&hideswitchqq=1&hbtn=1")
            if (Features.of(PayEnvProvider::class.java).payEnv() != SandboxMode.Normal) {
                serviceURL.append("&env=sandbox")
            }
            serviceURL.append("&wxAppid=").append("YOUR_WECHAT_APP_ID").append("&openid=")
                .append(account.openid)
            serviceURL.append("&openkey=").append(account.wxAccessToken).append("&services=WXTS")
            return serviceURL
        }
    }

}
