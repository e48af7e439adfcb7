package com.tencent.wehear.ui.dialog

import app.central.AccountManager
import app.central.SchemeMatcher
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.business.home.subscribe.SubscribeFragment
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment
import com.tencent.wehear.core.storage.entity.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** A confirm sheet's cancel answer, on the unsubscribe sheet of home's subscribe list, run from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConfirmSheetStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** The sheet's cancel answer keeps the album subscribed, on the server too (its confirm answer: HomeTest.anAlbumUnsubscribedFromTheListLeavesIt). */
    @Test
    fun theUnsubscribeSheetKeepsTheAlbumOnCancel() {
        AppHost.signInAsGuest()
        AppHost.online()
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<Account>()
        assertEquals(200, api.call("POST", "/subscribe/update", account, """{"items":[{"itemId":"3100001","type":1,"flag":"add"}]}"""))
        assertEquals(200, api.call("POST", "/subscribe/update", account, """{"items":[{"itemId":"3100002","type":1,"flag":"add"}]}"""))
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://home?tab=1&subTab=subscribe")
        AppHost.settle(2100)
        AppHost.follow()
        val home = (AppHost.top() as HomeActivity).currentFragment as HomeFragment
        val host = home.childFragmentManager.fragments.filterIsInstance<SubscribeHostFragment>().single()
        val subscribe = host.childFragmentManager.fragments.filterIsInstance<SubscribeFragment>().single()
        val names = { subscribe.rootLayout.listAdapter.currentList.map { it.info.name }.toSet() }
        assertEquals(setOf("城南旧事", "呼兰河传"), names())
        val position = subscribe.rootLayout.listAdapter.currentList.indexOfFirst { it.info.name == "城南旧事" }
        subscribe.rootLayout.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        AppHost.click("Unsubscribe")
        AppHost.click("保持订阅")
        AppHost.settle(2100)
        assertTrue(AppHost.dialogs().none { it is UnSubscribeConfirmSheet })
        assertEquals(setOf("城南旧事", "呼兰河传"), names())
        assertEquals(api.state.calls.toString(), 2, api.state.calls.count { it.startsWith("POST /subscribe/update") })
    }
}
