package com.tencent.wehear.business.member

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import app.ad.OaidHelper
import app.network.AppHeaders
import app.cache.getAppScope
import app.central.AccountManager
import app.central.MemberRepository
import app.theme.SyvoDexExchangeSuspend
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.qq.e.comm.util.AdError
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.MainActivity
import com.tencent.wehear.business.member.view.MemberRightView
import com.tencent.wehear.arch.WeHearFragmentActivity
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithCallBack
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithoutCallback
import com.tencent.wehear.service.GdtAdsService
import com.tencent.wehear.ui.dialog.GoMarketBottomSheet
import kotlinx.coroutines.launch
import member.right.MemberRightAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.ServerState
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The member series page, the listening wallet's exchange, reward ads, OAID and the market rating, from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemberRewardsStartTest {

    @get:Rule
    val api = OwnApiServer()

    private fun account(): ServerState.Account =
        api.state.account(GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<Account>().vid)!!

    private fun <V : android.view.View> find(view: android.view.View, type: Class<V>): V? = when {
        type.isInstance(view) -> type.cast(view)
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** The member page lists the member rights the server sends with its prices, a card a page. */
    @Test
    fun theMemberPageListsTheServersMemberRights() {
        api.state.memberRights += ServerState.MemberRight("无限畅听全部专辑", "每日免费收听 1 小时")
        AppHost.signInAsGuest("wehear://member")
        val rights = find((AppHost.top() as MainActivity).window.decorView, MemberRightView::class.java)!!
        assertTrue(rights.isShown)
        assertEquals(listOf("无限畅听全部专辑"), (rights.viewPager.adapter as MemberRightAdapter).currentList.map { it.right })
        assertEquals(1, (rights.viewPager.getChildAt(0) as RecyclerView).childCount)
    }

    /** The memberSeries link of the server's auto-renewing series opens its pay page for that series and price. */
    @Test
    fun theSeriesRouteOpensThePayPageOfTheServersSeries() {
        val series = api.state.memberPrices.first { it.canAutoRenewable }
        AppHost.signInAsGuest("wehear://memberSeries?name=${Uri.encode(series.name)}&groupId=&price=${series.price}")
        val page = AppHost.top() as MainActivity
        assertTrue("${page.currentFragment}", page.currentFragment is BuyMemberCardSeriesFragment)
        val url = shadowOf(find(page.window.decorView, WebView::class.java)!!).lastLoadedUrl
        assertTrue(url, url.contains("service_name=${Uri.encode(series.name)}&") && url.contains("&refer_amt=${series.price}&"))
        assertEquals(0L, api.state.memberEndTime(account()))
    }

    /** The wallet, synced as its page's JS asks (the bridge's syncSyvoDexInfo), and one of its items exchanged. */
    @Test
    fun anEarnedExchangeItemAddsFreeListeningTime() {
        AppHost.signInAsGuest()
        api.state.edit(account()) { it.weeklyListenSeconds = 7200 }
        api.state.syvoDexItems += ServerState.SyvoDexItem(1, 3600, 1800)
        CallNativeMethodWithoutCallback().syncSyvoDexInfo(null, JavaOnlyMap())
        val wallet = getAppScope().get<MemberRepository>().syvoDex
        repeat(50) { if (wallet.value?.items.isNullOrEmpty()) AppHost.settle(100) }
        val item = wallet.value!!.items!!.single()
        assertEquals(3600L, item.needSeconds)

        val activity = AppHost.top() as WeHearFragmentActivity
        activity.lifecycleScope.launch { SyvoDexExchangeSuspend(activity, item).exchange() }
        AppHost.settle(2000)
        assertEquals(1800L, account().remainSeconds)
        assertTrue("${api.state.calls}", api.state.calls.contains("POST /syvodex/exchange 200"))
    }

    /** A reward ad asked for by the wallet page (the bridge's preloadAd) and shown: no ad, no reward. */
    @Test
    fun aRewardAdEndsWithNoAdAndNoReward() {
        AppHost.signInAsGuest("wehear://syvoDex")
        val page = (AppHost.top() as MainActivity).currentFragment as SimpleReactFragment
        val answers = mutableListOf<Any?>()
        CallNativeMethodWithCallBack().preloadAd(page, JavaOnlyMap(), PromiseImpl({ answers.addAll(it) }, { answers.addAll(it) }))
        repeat(30) { if (answers.isEmpty()) AppHost.settle(100) }
        assertEquals(listOf<Any?>(false), answers)

        var rewarded = false
        var error: AdError? = null
        getAppScope().get<GdtAdsService>().showRewardAd(page.requireContext(), { rewarded = true }, { error = it }, null, null)
        AppHost.settle(1000)
        assertEquals(-9001, error?.errorCode)
        assertFalse(rewarded)
        assertEquals(0L, account().remainSeconds)
    }

    /** The OAID, read after the privacy agreement: this device gives none, so none is kept and the SDK is tried 3 more times. */
    @Test
    fun noOaidIsKeptWhenTheDeviceGivesNone() {
        // The installed build's version (the host has no APK file to read it from): not a patched build.
        AppHeaders.cachedVersionName = AppHeaders.appVersion
        AppHost.signInAsGuest()
        AppHost.settle(7000)
        assertNull(OaidHelper.cachedOaid)
        assertEquals(3, OaidHelper.initRetryCount)
        assertTrue(WorkManager.getInstance(AppHost.app).getWorkInfosForUniqueWork("cert.pem").get().isNotEmpty())
    }

    /** The market rating sheet, asked for by a React Native page, once an account: tapped, it opens the app's page in the installed market. */
    @Test
    fun theRatingSheetOpensTheAppsPageInTheMarket() {
        shadowOf(AppHost.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.xiaomi.market"
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = "com.xiaomi.market"; flags = ApplicationInfo.FLAG_SYSTEM }
        })
        // A React Native page asks for it (its JS event CommentWeHearApp, through the bridge's onJSEvent).
        AppHost.signInAsGuest("wehear://syvoDex")
        val activity = AppHost.top() as WeHearFragmentActivity
        val page = (activity as MainActivity).currentFragment as SimpleReactFragment
        CallNativeMethodWithoutCallback().onJSEvent(page, JavaOnlyMap.of("eventName", "CommentWeHearApp", "rnAppId", page.getRNAppId()))
        AppHost.settle(1000)
        val sheet = AppHost.dialogs().filterIsInstance<GoMarketBottomSheet>().single()
        sheet.headerView.performClick()
        AppHost.settle(1000)
        val intent = shadowOf(AppHost.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=${AppHost.app.packageName}", intent.dataString)
        assertEquals("com.xiaomi.market", intent.`package`)

        activity.showGuideToMarketRating()
        AppHost.settle(1000)
        assertTrue(AppHost.dialogs().none { it is GoMarketBottomSheet })
    }
}
