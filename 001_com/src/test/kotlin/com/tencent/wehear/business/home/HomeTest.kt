package com.tencent.wehear.business.home

import com.tencent.wehear.HomeActivity
import com.tencent.wehear.business.home.subscribe.DownloadManageFragment
import com.tencent.wehear.business.home.subscribe.SubscribeFragment
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment
import app.central.AccountManager
import com.tencent.wehear.core.storage.entity.Account
import app.central.SchemeMatcher
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** Home's jobs, run from the app's start (StartRunner.Host: the manifest's Application, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {

    @get:Rule
    val api = OwnApiServer()

    /** A guest login (against the stand-in) goes on to HomeActivity, whose HomeFragment shows its four tabs. */
    @Test
    fun guestLoginOpensHomeWithItsTabs() {
        val home = signInAsGuest()
        // The tab bar draws its titles itself (QMUITabSegment), so they are read from its tabs.
        val tabs = home.navSegment
        assertEquals(listOf("发现", "订阅", "我的", "动态"), (0 until tabs.tabCount).map { tabs.getTab(it).text.toString() })
        assertTrue(home.viewPager.currentItem == HomeFragment.TAB_EXPLORE)
    }

    /** A first start with [scheme] to go on to and a guest login: home's page. */
    private fun signInAsGuest(scheme: String? = null): HomeFragment {
        AppHost.signInAsGuest(scheme)
        return (AppHost.top() as HomeActivity).currentFragment as HomeFragment
    }

    private fun HomeFragment.subscribeHost() = childFragmentManager.fragments.filterIsInstance<SubscribeHostFragment>().single()

    /** The home route's tab and subTab select home's page and the subscribe page's own tab. */
    @Test
    fun theHomeRoutesTabAndSubTabSelectThem() {
        val home = signInAsGuest("wehear://home?tab=1&subTab=download")
        assertEquals(HomeFragment.TAB_SUBSCRIBE, home.viewPager.currentItem)
        val host = home.subscribeHost()
        assertEquals(3, host.currentTabIndex)
        assertTrue(host.childFragmentManager.fragments.any { it is DownloadManageFragment && it.isVisible })
    }

    /** Albums subscribed on another device come from the stand-in (the subscribe list's sync) into the subscribe list. */
    @Test
    fun subscribedAlbumsFromTheServerShowInTheSubscribeList() {
        val subscribe = subscribeListOf("3100001", "3100002")
        assertEquals(setOf("城南旧事", "呼兰河传"), subscribe.rootLayout.listAdapter.currentList.map { it.info.name }.toSet())
        assertTrue(AppHost.shownTexts().toString(), AppHost.shownTexts().any { it.startsWith("城南旧事") })
    }

    /** An album long-pressed in the subscribe list and unsubscribed from the tool bar, confirmed, leaves the list. */
    @Test
    fun anAlbumUnsubscribedFromTheListLeavesIt() {
        val subscribe = subscribeListOf("3100001", "3100002")
        // The list syncs at most once in 2 s (SubscribeViewModel), and it syncs again after the unsubscribe.
        AppHost.settle(2100)
        val position = subscribe.rootLayout.listAdapter.currentList.indexOfFirst { it.info.name == "城南旧事" }
        subscribe.rootLayout.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        AppHost.click("Unsubscribe")
        AppHost.click("取消订阅")
        assertEquals("Unsubscribed", ShadowToast.getTextOfLatestToast())
        // The list is synced again from the server after the unsubscribe.
        for (i in 0 until 30) { if (subscribe.rootLayout.listAdapter.currentList.size == 1) break; AppHost.settle(100) }
        assertEquals(api.state.calls.toString(), listOf("呼兰河传"), subscribe.rootLayout.listAdapter.currentList.map { it.info.name })
    }

    /** Albums subscribed on the stand-in (as from another device of the user), then the home route's subscribe list. */
    private fun subscribeListOf(vararg albumIds: String): SubscribeFragment {
        signInAsGuest()
        AppHost.online()
        for (id in albumIds) assertEquals(200, api.call("POST", "/subscribe/update", GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<Account>(), """{"items":[{"itemId":"$id","type":1,"flag":"add"}]}"""))
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://home?tab=1&subTab=subscribe")
        AppHost.settle(1000)
        AppHost.follow()
        val home = (AppHost.top() as HomeActivity).currentFragment as HomeFragment
        return home.subscribeHost().childFragmentManager.fragments.filterIsInstance<SubscribeFragment>().single()
    }
}
