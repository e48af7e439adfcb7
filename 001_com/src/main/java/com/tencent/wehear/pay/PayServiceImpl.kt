package com.tencent.wehear.pay

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.central.AppConfig
import app.central.AppLoggers
import app.central.ConfigProvider
import app.central.DynamicEntityStore
import app.central.MemberRepository
import app.central.PayCallback
import app.central.PayResponse
import app.central.Readiness
import app.central.SandboxMode
import app.central.ServiceController
import com.squareup.moshi.Moshi
import com.tencent.midas.api.APMidasPayAPI
import com.tencent.midas.api.APMidasResponse
import com.tencent.midas.api.IAPMidasPayCallBack
import com.tencent.midas.api.request.APMidasBaseRequest
import com.tencent.midas.api.request.APMidasGameRequest
import com.tencent.midas.api.request.APMidasSubscribeRequest
import com.tencent.wehear.R
import com.tencent.wehear.combo.webview.ComboWebView
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.MemberPriceInfo
import com.tencent.wehear.core.central.ShareExperienceCardInfo
import com.tencent.wehear.core.central.SyvoDexInfo
import com.tencent.wehear.core.central.UnsubscribeMemberInfo
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.MemberHistory
import of.ConcurrencyShare
import app.storage.dao.MemberHistoryDao
import app.storage.dao.SyncKeyDao
import androidx.room.RoomDatabase
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import app.activity.LogTagOwner
import app.pay.InitGuard
import app.pay.MemberHistoryRemoteMediator
import app.pay.PayApi
import app.pay.PayAuthProvider
import app.pay.PendingOrder
import platform.WebViewSupport
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient

internal class PayServiceImpl(
    private val payApi: PayApi,
    private val richKVService: DynamicEntityStore,
    private val account: Account,
    private val midasManager: PayAuthProvider,
    private val database: RoomDatabase,
    private val syncKeyDao: SyncKeyDao,
    private val memberDao: MemberHistoryDao,
    private val moshi: Moshi,
    private val skinService: ConfigProvider,
    private val buildService: AppConfig,
    private val memberMode: Readiness
) : MemberRepository, LogTagOwner {
    /**
     * Starts from the stored copy so observers get a value before any network sync. setValue is
     * only allowed on the main thread, so other threads use postValue. When memberMode is ready, a
     * non-member is shown as a member until 7 * 24 * 3600 = 604800 seconds from now.
     */
    private val memberLiveData = MutableLiveData<MemberInfo>().apply {
        val memberInfo = richKVService.updateEntity(MemberInfo())
        if (memberMode.isReady() && !memberInfo.isMember) {
            memberInfo.isMember = true
            memberInfo.localEndTime = System.currentTimeMillis() / 1000 + 7 * 24 * 3600
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.value = memberInfo
        } else {
            postValue(memberInfo)
        }
    }
    private val memberPriceLiveData = MutableLiveData<MemberPriceInfo>().apply {
        val memberPriceInfo = richKVService.updateEntity(MemberPriceInfo())

        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.value = memberPriceInfo
        } else {
            postValue(memberPriceInfo)
        }
    }

    private val syvoDexLiveData = MutableLiveData<SyvoDexInfo>().apply {
        val syvoDex = richKVService.updateEntity(SyvoDexInfo())

        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.value = syvoDex
        } else {
            postValue(syvoDex)
        }
    }
    private val unsubscribeLiveData = MutableLiveData<UnsubscribeMemberInfo?>().apply {
        val unsubscribeInfo = richKVService.updateEntity(UnsubscribeMemberInfo())
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.value = unsubscribeInfo
        } else {
            postValue(unsubscribeInfo)
        }
    }

    /**
     * null means no card is cached. getShareExperienceCardInfo assigns value directly, so it must
     * run on the main thread.
     */
    private val shareCardLiveData = MutableLiveData<ShareExperienceCardInfo?>().apply {
        this.value = null
    }

    private val syncMutex: ConcurrencyShare = ConcurrencyShare()

    private var currentOrder: PendingOrder? = null
    private var lastWalletSyncTime: Long = 0
    private var lastMemberSyncTime: Long = 0

    init {
        APMidasPayAPI.setLogEnable(true)
    }

    override suspend fun syncUnsubscribeMemberInfo() {
        withContext(Dispatchers.IO) {
            try {
                val memberDynamicInfo = payApi.getUnsubscribeMemberInfo()
                unsubscribeLiveData.postValue(memberDynamicInfo)

                richKVService.removeEntity(memberDynamicInfo)
            } catch (e: Throwable) {
                AppLoggers.defaultLogger.error(TAG, "sync UnsubscribeMemberInfo failed, e: ", e)
            }
        }
    }

    override fun getUnsubscribeInfo(): LiveData<UnsubscribeMemberInfo?> {
        return unsubscribeLiveData
    }

    override fun getSyvoDexInfo(): LiveData<SyvoDexInfo> {
        return syvoDexLiveData
    }

    override fun getMemberInfo(): LiveData<MemberInfo> = memberLiveData

    /**
     * @param productId: 包月服务档位的自定义标识id，例如：月费8元
     * @param resId: 展示包月信息的资源图
     * @param autoPay: 是否自动续费
     */
    override suspend fun purchaseMember(
        activity: Activity,
        name: String,
        productId: String,
        env: SandboxMode,
        resId: Int,
        autoPay: Boolean,
        callback: PayCallback
    ) {
        currentOrder?.apply {
            val now = SystemClock.elapsedRealtime()
            // A second call within 200 ms of the pending order's creation is dropped, which
            // absorbs double taps. After that window the old order is logged and replaced.
            // createdAt must come from elapsedRealtime for this difference to mean anything.
            if (now - createdAt < 200L) {
                return
            } else {
                AppLoggers.defaultLogger.info(
                    TAG,
                    "buyMemberCard invoked when current order(${this.name}) exist."
                )
            }
        }
        currentOrder = PendingOrder(name, productId, autoPay)
        val proxyCallback = MidasPayCallback(callback)
        // Checked again inside the lock so two callers racing past the first check run init only
        // once. The flag lives in InitGuard, so this happens once per process, not once per
        // instance.
        if (!InitGuard.initialized) {
            synchronized(InitGuard.lock) {
                if (!InitGuard.initialized) {
                    APMidasPayAPI.setLogEnable(true)
                    val apMidasPayRequest: APMidasBaseRequest = APMidasGameRequest()
                    apMidasPayRequest.offerId = "YOUR_MIDAS_OFFER_ID"
                    apMidasPayRequest.openId = account.openid
                    apMidasPayRequest.openKey = account.wxAccessToken
                    apMidasPayRequest.sessionId = "hy_gameid"
                    apMidasPayRequest.sessionType = "wc_actoken"
                    apMidasPayRequest.zoneId = "1"
                    apMidasPayRequest.pf = "wechat_wx-2001-android-2001-wehear"
                    apMidasPayRequest.pfKey = "pfKey"
                    apMidasPayRequest.acctType = "common"
                    apMidasPayRequest.resId = R.drawable.pay48
                    apMidasPayRequest.mpInfo.payChannel = "wechat"
                    apMidasPayRequest.extendInfo.isShowNum = false
                    apMidasPayRequest.isCanChange = false
                    apMidasPayRequest.setUnit("个")
                    apMidasPayRequest.saveValue = ""
                    apMidasPayRequest.reserv = "enableX5=0"
                    APMidasPayAPI.init(activity, apMidasPayRequest)

                    InitGuard.initialized = true
                }
            }
        }

        // 沙箱环境切换
        if (env == SandboxMode.Normal) {
            APMidasPayAPI.setEnv("release")
        } else {
            APMidasPayAPI.setEnv("test")
        }

        val apMidasPayRequest = APMidasSubscribeRequest()
        apMidasPayRequest.offerId = "YOUR_MIDAS_OFFER_ID"
        apMidasPayRequest.openId = account.openid
        apMidasPayRequest.openKey = account.wxAccessToken
        apMidasPayRequest.sessionId = "hy_gameid"
        apMidasPayRequest.sessionType = "wc_actoken"
        apMidasPayRequest.zoneId = "1"
        apMidasPayRequest.pf = "wechat_wx-2001-android-2001-wehear"
        apMidasPayRequest.pfKey = "pfKey"
        apMidasPayRequest.serviceCode = "WXTS"
        apMidasPayRequest.serviceName = name
        apMidasPayRequest.productId = productId
        apMidasPayRequest.autoPay = autoPay
        apMidasPayRequest.saveValue = "1"
        apMidasPayRequest.isCanChange = false
        apMidasPayRequest.resId = resId
        // 关闭X5内核（如果添加了X5依赖，是否使用X5渲染：0=否，1=是）
        apMidasPayRequest.reserv = "enableX5=0"

        // currentOrder is cleared only by MidasPayCallback. If no callback arrives, the stale
        // order stays until a later call more than 200 ms away replaces it.
        APMidasPayAPI.launchPay(activity, apMidasPayRequest, proxyCallback)
    }

    override fun getHistoryFlow(): Flow<PagingData<MemberHistory>> {
        val pagingConfig = PagingConfig(pageSize = 20, enablePlaceholders = false)

        @OptIn(ExperimentalPagingApi::class)
        val historyPager = Pager(
            pagingConfig,
            remoteMediator = MemberHistoryRemoteMediator(payApi, database, syncKeyDao, memberDao)
        ) {
            memberDao.pagedMemberHistory()
        }
        return historyPager.flow
    }

    override fun getMemberPrice(): LiveData<MemberPriceInfo> = memberPriceLiveData

    override suspend fun getShareExperienceCardInfo(opt: String): ShareExperienceCardInfo? {
        try {
            AppLoggers.defaultLogger.info(
                TAG, "getShareExperienceCardInfo, opt=$opt, experienceCardInfo is " +
                        "${if (shareCardLiveData.value == null) "null" else "not null"}"
            )
            val vid = account.vid
            val memberInfo = memberLiveData.value
            val memberPriceInfo = memberPriceLiveData.value

            // True only if at least one price item has a non-blank promoLabel. A missing price
            // info or item list counts as false.
            val hasPriceItem = memberPriceInfo?.getItems()?.any { !it.promoLabel.isNullOrBlank() } == true
            // A forced sync runs for members, experience members, or when a promo exists, and also
            // when a card is already cached. forceSyncMemberInfoImmediately applies its own
            // 10-second throttle.
            if (memberInfo?.isMember == true || hasPriceItem || memberInfo?.isExperienceMember == true) {
                forceSyncMemberInfoImmediately()
            } else if (shareCardLiveData.value != null) {
                forceSyncMemberInfoImmediately()
            }
            // Only "send" fetches a card. "consume" always leaves the cache null, because both
            // branches clear it. Any other opt returns null and changes nothing.
            if (opt != "send") {
                when (opt) {
                    "consume" -> {
                        if (memberInfo?.isMember == true && !memberInfo.isExperienceMember) {
                            shareCardLiveData.value = null
                        } else if (shareCardLiveData.value != null) {
                            shareCardLiveData.value = null
                        }
                    }
                }
                return null
            } else {
                // The card is fetched at most once while cached, and reused until a "consume"
                // clears it.
                if (shareCardLiveData.value == null) {
                    shareCardLiveData.value = payApi.getExperienceCard(opt, vid)
                }
                return shareCardLiveData.value
            }
        } catch (e: Throwable) {
            AppLoggers.defaultLogger.error(TAG, "getShareExperienceCardInfo failed.", e)
        }
        // Reached only when the block above throws. The sync is not forced, so the 2-minute
        // throttle applies.
        syncMemberInfo(false)
        return null
    }

    override suspend fun purchaseInWebView(
        activity: Activity,
        webView: ComboWebView,
        serviceName: String,
        groupId: String,
        refer: Long,
        env: SandboxMode,
        controller: ServiceController
    ) {
        val contents = StringBuilder()
        contents.append("https://pay.qq.com/h5/index.shtml?m=buy&c=subscribe")
        contents
            .append("&service=").append("WXTS")
            .append("&service_name=").append(serviceName)
            .append("&sdkpay=1")
            .append("&pf=").append("wechat_wx-2001-android-2001-wehear")
            .append("&appid=").append("YOUR_MIDAS_OFFER_ID")
            .append("&continousmonth=1")
            .append("&cmn=1&client=wechat")
            .append("&enableX5=0")
        contents.append("&pre_contract=1")
        // Blank group ids and non-positive refer amounts are left out of the URL entirely.
        if (groupId.isNotBlank()) {
            contents.append("&groupid=").append(groupId)
        }
        if (env == SandboxMode.SandBox) {
            contents.append("&sandbox=1")
        }
        if (refer > 0) {
            contents.append("&refer_amt=$refer")
        }
        try {
            // ru is itself a URL inside the query, so it is encoded. Returning to it is how the
            // page signals completion to the WebView client below.
            contents.append("&ru=").append(URLEncoder.encode(closePageUrl, "UTF-8"))
        } catch (e: Exception) {
        }

        // openkey must stay after every parameter that should appear in the log line below.
        // Anything appended after it, the token included, is cut from the log.
        contents.append("&openid=").append(account.openid)
        contents.append("&openkey=").append(account.wxAccessToken)
        contents.append("&sessionid=hy_gameid&sessiontype=wc_actoken")
        contents.append("&wxAppid2="). append("YOUR_WECHAT_APP_ID")



        val webViewClient = object : QMUIWebViewClient(false, true) {
            @TargetApi(26)
            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                // Returning true tells the WebView the app handled the dead renderer, so the app
                // process is not killed. When view is non-null, the controller is told with state
                // -10000.
                if (Build.VERSION.SDK_INT >= 26 && WebViewSupport.canHandleRenderProcessGone()) {
                    if (detail != null && detail.didCrash()) {
                        AppLoggers.defaultLogger.info(
                            TAG,
                            "WebView rendering process crashed."
                        )
                    } else {
                        AppLoggers.defaultLogger.info(
                            TAG,
                            "WebView rendering process was killed."
                        )
                    }
                    if (view == null) {
                        return true
                    }
                    controller.setState(-10000)
                    return true
                }
                // 返回true表示已处理，防止APP Crash
                return false
            }
            override fun onPageFinished(v: WebView, url: String) {
                super.onPageFinished(v, url)
                // Runs after every page finishes, redirects included, so each loaded page is
                // hooked for payment.
                APMidasPayAPI.h5PayInit(activity, v)
            }

            override fun shouldInterceptRequest(
                view: WebView, request: WebResourceRequest?
            ): WebResourceResponse? {
                // shouldInterceptRequest runs off the main thread, so controller.start is posted
                // to the view. Returning null still lets the request load normally.
                if (closePageUrl == request?.url?.toString()) {
                    view.post {
                        controller.start()
                    }
                    return null
                }

                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url != null) {
                    // These schemes cannot load in the WebView, so they go to the system through
                    // ACTION_VIEW. Returning true stops the WebView from trying.
                    if (url.startsWith("mqqapi://")
                        || url.startsWith("weixin://")
                        || url.startsWith("sms://")) {
                        view.post {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                        return true
                    }
                }
                // This callback runs on the main thread, so start is called directly here.
                if (closePageUrl == url) {
                    controller.start()
                    return true
                }
                return false
            }
        }

        val webChromeClient = PayChromeClient(activity, controller)

        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient

        // Logs only the part before "&openkey=", so the token and everything after it stay out of
        // the log.
        Log.i("PayWebView", "url=${contents.toString().substringBefore("&openkey=")}")

        webView.loadUrl(contents.toString())
        val setting = skinService.config
        // Stores the current config on the view under the skin listener tag.
        webView.setTag(R.id.qmui_skin_apply_listener, setting)
    }

    override suspend fun syncMemberPriceInfo() {
        syncMutex.cancelPreviousThenRun("syncMemberPriceInfo") {
            try {
                withContext(Dispatchers.IO) {
                    val memberPriceInfo = payApi.getMemberPriceInfo()

                    memberPriceLiveData.postValue(memberPriceInfo)

                    richKVService.removeEntity(memberPriceInfo)
                }
            } catch (e: Throwable) {
                AppLoggers.defaultLogger.error(TAG, "syncMemberPriceInfo failed.", e)
            }
        }
    }

    override suspend fun syncSyvoDexInfo(coupon: String, playingSongLimited: Boolean) {
        // Throttled to once a minute unless playback is limited. The timestamp is set before the
        // fetch, so a failed fetch still counts toward the throttle.
        if (!playingSongLimited) {
            val now = SystemClock.elapsedRealtime()
            if (now - lastWalletSyncTime < TimeUnit.MINUTES.toMillis(1)) {
                return
            }
        }
        lastWalletSyncTime = SystemClock.elapsedRealtime()

        syncMutex.cancelPreviousThenRun("syncSyvoDexInfo") {
            try {
                withContext(Dispatchers.IO) {
                    val syvoDexInfo =
                        if (buildService.isProduction) {
                            SyvoDexInfo().apply {
                                remainSeconds = 3600
                                todayConsumeFreeTime = 3600
                                label = "wetest"
                            }
                        } else {
                            payApi.getSyvoDexInfo(coupon)
                        }
                    try {
                        // A drop from a positive cached balance to 0 forces a member sync. The
                        // inner try keeps a failure here from skipping the update below.
                        if (syvoDexInfo.remainSeconds == 0L) {
                            val cache = syvoDexLiveData.value
                            if ((cache?.remainSeconds ?: 0L) > 0) {
                                AppLoggers.defaultLogger.info(
                                    TAG,
                                    "memberPriceInfo.remainSeconds change to 0L, fo force sync member info to avoid incorrect audio play state"
                                )
                                syncMemberInfo(true)
                            }
                        }
                    } catch (t: Throwable) {
                        AppLoggers.defaultLogger.info(TAG, "oops, something wrong. e:" + t.stackTraceToString())
                    }

                    if (playingSongLimited && syvoDexInfo.remainSeconds > 0) {
                        AppLoggers.defaultLogger.info(
                            TAG,
                            "play limited. but syncSyvoDexInfo result is large than 0(${syvoDexInfo.remainSeconds})"
                        )
                    }
                    // A negative remainSeconds is treated as a failed sync, and the store is left
                    // untouched. On success, the value posted is the one read back from the store,
                    // not the fetched object.
                    if (syvoDexInfo.remainSeconds >= 0) {
                        richKVService.removeEntity(syvoDexInfo)
                        val updateEntity = richKVService.updateEntity(SyvoDexInfo())
                        if (updateEntity.remainSeconds >= 0) {
                            syvoDexLiveData.postValue(updateEntity)
                        }

                        AppLoggers.defaultLogger.info(
                            TAG,
                            "time wallet info updated. " +
                                    "remainSeconds=(${updateEntity.remainSeconds}), " +
                                    "todayListenSeconds=(${updateEntity.todayListenSeconds})"
                        )
                    } else {
                        // 记录暂未更新sync成功的时间戳
                        lastWalletSyncTime = -1
                        AppLoggers.defaultLogger.info(
                            TAG,
                            "time wallet info is not successfully updated. " +
                                    "remainSeconds=(${syvoDexInfo.remainSeconds}), " +
                                    "todayListenSeconds=(${syvoDexInfo.todayListenSeconds})"
                        )
                    }
                }
            } catch (e: Throwable) {
                AppLoggers.defaultLogger.error(TAG, "syncMemberPriceInfo failed.", e)
            }
        }
    }

    /**
     * A 2-minute throttle applies unless either flag is set. The timestamp is taken before the
     * request, so failures also count.
     */
    override suspend fun syncMemberInfo(forceSync: Boolean, forcePlayCheck: Boolean) {
        if (!forcePlayCheck && !forceSync) {
            val now = SystemClock.elapsedRealtime()
            if (now - lastMemberSyncTime < TimeUnit.MINUTES.toMillis(2)) {
                return
            }
        }
        lastMemberSyncTime = SystemClock.elapsedRealtime()

        syncMutex.cancelPreviousThenRun("syncMemberInfo") {
            try {
                withContext(Dispatchers.IO) {
                    // The server receives 1 for a forced sync and 0 otherwise.
                    val memberInfo = payApi.getMemberInfo(if (forceSync) 1 else 0)

                    // localEndTime is in epoch seconds. For example, with now = 1_000_000 s and
                    // expiresIn = 3600, it becomes 1_003_600.
                    memberInfo.localEndTime = System.currentTimeMillis() / 1000 + memberInfo.expiresIn
                    memberLiveData.postValue(memberInfo.apply {
                        if (memberMode.isReady() && !memberInfo.isMember) {
                            memberInfo.isMember = true
                            memberInfo.localEndTime = System.currentTimeMillis() / 1000 + 7 * 24 * 3600
                        }
                    })
                    richKVService.removeEntity(memberInfo)
                }
            } catch (e: Throwable) {
                AppLoggers.defaultLogger.error(TAG, "syncMemberInfo failed.", e)
            }
        }
    }

    override suspend fun updateSyvoDexInfo(syvoDexInfo: SyvoDexInfo) {
        withContext(Dispatchers.IO) {
            try {
                richKVService.removeEntity(syvoDexInfo)
                // Posts the value read back from the store rather than the argument.
                syvoDexLiveData.postValue(richKVService.updateEntity(SyvoDexInfo()))

                AppLoggers.defaultLogger.debug(
                    TAG,
                    "updateSyvoDexInfo, remainSeconds: " + syvoDexInfo.remainSeconds
                )
            } catch (e: Throwable) {
                AppLoggers.defaultLogger.error(TAG, "updateMemberInfo failed.", e)
            }
        }
    }

    private suspend fun forceSyncMemberInfoImmediately() {
        if (System.currentTimeMillis() - lastMemberSyncTime < TimeUnit.SECONDS.toMillis(10)) {
            return
        }

        System.currentTimeMillis()


        syncMemberInfo(forceSync = true, forcePlayCheck = true)
        delay(100)
        syncMemberPriceInfo()
        syncUnsubscribeMemberInfo()
    }

    /**
     * Forwards the SDK result, then clears currentOrder so the next purchase is not treated as a
     * duplicate. A login request is reported to the caller as a cancel.
     */
    inner class MidasPayCallback(private val callback: PayCallback) : IAPMidasPayCallBack {
        override fun MidasPayCallBack(response: APMidasResponse) {
            callback.onResult(
                PayResponse(
                    resultCode = response.resultCode,
                    resultMsg = response.resultMsg,
                    payChannel = response.payChannel,
                    payState = response.payState,
                    provideState = response.provideState
                )
            )
            currentOrder = null
        }

        override fun MidasPayNeedLogin() {
            callback.onCancel()
            currentOrder = null
        }
    }

    /**
     * Matched by exact string equality in the WebView client. A URL with extra query or fragment
     * text will not match.
     */
    private val closePageUrl = "https://app.example/closePage"

    inner class PayChromeClient(private val activity: Activity, private val controller: ServiceController) : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            try {
                AppLoggers.defaultLogger.info(TAG, consoleMessage.message())

                // Every console line is tried as JSON. Lines that fail to parse throw and are
                // ignored. Only ret 1003 with that text in msg changes the controller state.
                val response = moshi.adapter(SeriesResult::class.java).fromJson(consoleMessage.message())
                if (response?.ret == 1003 && response.msg?.contains("second billing failed") == true) {
                    controller.setState(1003)
                }
            } catch (_: Throwable) {
            }
            return super.onConsoleMessage(consoleMessage)
        }

        /**
         * Always returns true, so the WebView never shows its own alert dialog. The result is
         * cancelled only when the hook returns 0.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            if (!activity.isFinishing && APMidasPayAPI.h5PayHook(
                    activity,
                    view,
                    url,
                    message,
                    result
                ) == 0
            ) {
                result.cancel();
            }
            return true
        }
    }
}
