package com.tencent.wehear.business.member

import app.cache.getAppScope
import app.central.AccountManager
import app.central.MemberRepository
import androidx.paging.PagingData
import com.tencent.wehear.core.storage.entity.MemberHistory
import com.tencent.wehear.MainActivity
import com.tencent.wehear.core.storage.entity.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.ServerState
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The member center's jobs, run from the start (StartRunner.Host: the manifest's Application, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MemberStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** The member link, after a guest login, opens the member center with the member state and prices the server holds. */
    @Test
    fun theMemberRouteShowsTheMemberStateAndPricesFromTheServer() {
        api.state.memberPrices += ServerState.MemberPrice("member_season", "季度会员", 4500, 3)
        AppHost.signInAsGuest("wehear://member")
        val page = AppHost.top() as MainActivity
        assertTrue("${page.currentFragment}", page.currentFragment is MemberFragment)
        val texts = AppHost.shownTexts()
        assertTrue("$texts", texts.containsAll(listOf("连续包月", "¥15.00", "季度会员", "¥45.00", "开通会员，拥有无限收听时长")))
        assertEquals(false, getAppScope().get<MemberRepository>().memberActive.value?.isMember)
        assertTrue("${api.state.calls}", api.state.calls.any { it.startsWith("GET /pay/memberinfo 200") })
    }

    private fun account(): ServerState.Account =
        api.state.account(GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<Account>().vid)!!

    /** A price row tapped and its agreement agreed to: the pay SDK (billing stand-in) answers unpaid; no membership follows. */
    @Test
    fun buyingAMembershipRunsThePayPathAndEndsUnpaid() {
        AppHost.signInAsGuest("wehear://member")
        AppHost.click("12个月")
        AppHost.click("同 意")
        assertEquals("payment is not available", ShadowToast.getTextOfLatestToast())
        assertEquals(false, getAppScope().get<MemberRepository>().memberActive.value?.isMember)
        assertEquals(0L, api.state.memberEndTime(account()))
    }

    /** The member center's history button opens the purchase history (memberHistory route) with the server's records. */
    @Test
    fun theHistoryButtonShowsThePurchasesTheServerHolds() {
        AppHost.signInAsGuest("wehear://member")
        api.state.addMemberPeriod(account(), api.state.memberPrices[1])
        AppHost.click("Purchase history")
        val page = AppHost.top() as MainActivity
        assertTrue("${page.currentFragment}", page.currentFragment is MemberHistoryFragment)
        // Each record is a row of the list (its title a QMUIQQFaceView, which the shown texts don't read).
        val list = (page.currentFragment as MemberHistoryFragment).rootLayout.recyclerView
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<MemberHistoryItemView>()
        assertEquals(listOf("12个月"), rows.filter { it.titleTv.isShown }.map { it.titleTv.text.toString() })
    }

    /** With the auto-renew header on, the first page of history gives the list the header and every record. */
    @Test
    fun theHistoryWithTheRenewHeaderListsEveryRecord() {
        AppHost.signInAsGuest("wehear://member")
        val page = AppHost.top() as MainActivity
        val layout = MemberHistoryLayout(page, true)
        layout.adapter.submitData(page.lifecycle, PagingData.from(listOf(MemberHistory("12个月", 1L, 16800), MemberHistory("连续包月", 2L, 1500))))
        AppHost.settle(500)
        assertEquals(3, layout.recyclerView.adapter!!.itemCount)
    }
}
