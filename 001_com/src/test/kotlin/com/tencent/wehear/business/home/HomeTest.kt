package com.tencent.wehear.business.home

import android.content.Intent
import android.media.MediaFormat
import android.os.Bundle
import com.tencent.wehear.audio.service.AudioServiceConnection
import org.robolectric.shadows.ShadowMediaCodec
import android.view.View
import app.storage.dao.TrackOfflineInfoDao
import app.util2.CommonUtils
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.business.album.AlbumActivity
import com.tencent.wehear.business.album.PlayerActivity
import com.tencent.wehear.business.home.subscribe.SubscribeUpdateForTeensModeFragment
import com.tencent.wehear.business.home.mine.MineFragment
import com.tencent.wehear.service.RedPointService
import kotlinx.serialization.json.JsonPrimitive
import androidx.fragment.app.Fragment
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.module.offline.AudioOfflineManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.tencent.wehear.business.home.subscribe.DownloadManageFragment
import com.tencent.wehear.business.home.subscribe.SubscribeFragment
import com.tencent.wehear.business.home.subscribe.SubscribeHostFragment
import com.tencent.wehear.business.home.subscribe.SubscribeListItemView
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
import start.pcmWav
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

    private fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }

    /** The home route's mine tab opens the mine page, which tells React Native its red points as it resumes. */
    @Test
    fun theHomeRoutesMineTabOpensTheMinePage() {
        val home = signInAsGuest("wehear://home?tab=2")
        assertEquals(HomeFragment.TAB_MINE, home.viewPager.currentItem)
        assertTrue(all(home).any { it is MineFragment && it.isResumed })
    }

    /** The agreement versions the server's features name give both agreements' red points at login; the mine page's settings button shows the dot. */
    @Test
    fun theServersAgreementVersionsShowTheMinePagesSettingsDot() {
        api.state.features["privacyagreement_version"] = JsonPrimitive(3)
        api.state.features["use_agreement_version"] = JsonPrimitive(2)
        val home = signInAsGuest()
        val points = CommonUtils.appScope.get<RedPointService>()
        val keys = listOf("podcast_privacy_agreement_1", "podcast_use_agreement_1")
        AppHost.await { keys.all { points.getPoint(it)?.exist == true } }
        assertEquals(listOf(true, true), keys.map { points.getPoint(it)?.exist })
        home.navSegment.selectTab(HomeFragment.TAB_MINE)
        AppHost.settle(1000)
        val mine = all(home).filterIsInstance<MineFragment>().single()
        val dot = MineFragment::class.java.getDeclaredField("settingRedPoint").apply { isAccessible = true }.get(mine) as View
        assertEquals(View.VISIBLE, dot.visibility)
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
        // The list syncs at most once in 2 s from its last sync's end (SubscribeViewModel), and it syncs again after the unsubscribe:
        // the stored list may show before the first sync ends, so the wait is for that end.
        for (i in 0 until 100) { if (subscribe.viewModel.lastSyncTime > 0 && subscribe.rootLayout.listAdapter.currentList.size == 2) break; AppHost.settle(100) }
        AppHost.settle(2100)
        val position = subscribe.rootLayout.listAdapter.currentList.indexOfFirst { it.info.name == "城南旧事" }
        subscribe.rootLayout.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        AppHost.click("Unsubscribe")
        AppHost.click("取消订阅")
        assertEquals("Unsubscribed", ShadowToast.getTextOfLatestToast())
        // The list is synced again from the server after the unsubscribe.
        for (i in 0 until 100) { if (subscribe.rootLayout.listAdapter.currentList.size == 1) break; AppHost.settle(100) }
        assertEquals(api.state.calls.toString(), listOf("呼兰河传"), subscribe.rootLayout.listAdapter.currentList.map { it.info.name })
    }

    /** An album given a new track on the server since the subscribe list last synced it shows its update badge there. */
    @Test
    fun anAlbumWithANewTrackShowsItsUpdateBadgeInTheSubscribeList() {
        subscribeListOf("3100001", "3100002")
        api.state.addTrack(api.state.album("3100001")!!, "新的一集", 5_000L)
        val subscribe = openSubscribeList()
        val list = { subscribe.rootLayout.listAdapter.currentList }
        for (i in 0 until 30) { if (list().any { it.isUpdate }) break; AppHost.settle(100) }
        assertEquals(mapOf("城南旧事" to true, "呼兰河传" to false), list().associate { it.info.name to it.isUpdate })
        val item = subscribe.rootLayout.recyclerView.findViewHolderForAdapterPosition(list().indexOfFirst { it.isUpdate })!!.itemView
        assertEquals(View.VISIBLE, (item as SubscribeListItemView).cornerMarkView.visibility)
        // The shown albums' update times are asked of the stand-in too (SubscribeFragment.onResume).
        for (i in 0 until 30) { if ("POST /album/updatetime 200" in api.state.calls) break; AppHost.settle(100) }
        assertTrue(api.state.calls.toString(), "POST /album/updatetime 200" in api.state.calls)
    }

    /** The last album of the subscribe list, here its only one, has its update time asked of the stand-in too (SubscribeFragment.onResume). */
    @Test
    fun theLastAlbumOfTheSubscribeListHasItsUpdateTimeAsked() {
        val first = subscribeListOf("3100001")
        for (i in 0 until 30) { if (first.rootLayout.listAdapter.currentList.size == 1) break; AppHost.settle(100) }
        val subscribe = openSubscribeList()
        for (i in 0 until 30) { if ("POST /album/updatetime 200" in api.state.calls) break; AppHost.settle(100) }
        assertEquals(listOf("城南旧事"), subscribe.rootLayout.listAdapter.currentList.map { it.info.name })
        assertTrue(api.state.calls.toString(), "POST /album/updatetime 200" in api.state.calls)
    }

    /** While this device holds one track, the user's last playback on another device shows on a new home page as the card to continue it; its click opens the player there. */
    @Test
    fun anotherDevicesLastPlaybackShowsTheContinueCardOnANewHomePage() {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) })
        val here = api.state.addTrack(api.state.album("3100001")!!, "本机一集", 60_000, audio = pcmWav(60))
        val there = api.state.addTrack(api.state.album("3100002")!!, "第一章", 5_000L)
        val home = signInAsGuest()
        AppHost.online()
        GlobalContext.get().get<AudioServiceConnection>().play2(here.trackId, Bundle().apply { putString("albumId", here.album.albumId); putLong("timedOff", -2) })
        // The track plays out here (Robolectric's audio takes samples at once), this device's listening reported; the sleep timer's
        // "end of this track" (-2) keeps it in the player, so the bar holds it (an emptied player's bar takes the card's track).
        val playedOut = { api.state.reports.any { it.path == "/report/listen" && "\"trackProgress\":100" in it.body } }
        for (i in 0 until 100) { if (playedOut() && home.playerView().visibility == View.VISIBLE) break; AppHost.settle(100) }
        // The other device's report is to be the last: this device's reports after the play-out (its stop) end first.
        val listens = { api.state.reports.count { it.path == "/report/listen" } }
        for (i in 0 until 10) { val n = listens(); AppHost.settle(1000); if (listens() == n) break }
        val account = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<Account>()
        assertEquals(200, api.call("POST", "/report/listen", account, """{"albumIds":[{"albumId":"3100002","trackId":"${there.trackId}","trackProgress":40,"listenTime":60,"deviceId":"another-device","localCount":1,"timestamp":1,"netType":"wifi"}]}"""))
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://home?tab=0")
        AppHost.settle(1000)
        AppHost.follow()
        AppHost.await { AppHost.top().let { it is HomeActivity && it !== home.activity } }
        val newHome = (AppHost.top() as HomeActivity).currentFragment as HomeFragment
        for (i in 0 until 100) { if (newHome.recordPlayView.visibility == View.VISIBLE) break; AppHost.settle(100) }
        assertTrue(AppHost.shownTexts().toString(), AppHost.shownTexts().containsAll(listOf("继续播放 呼兰河传", "第一章", "本机一集")))
        // The card's play click opens the player on that album and track (its page, set up while the track plays, is not run here).
        newHome.recordPlayView.performClick()
        val player = org.robolectric.Shadows.shadowOf(AppHost.app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        assertEquals(listOf("3100002", there.trackId), player.getBundleExtra("qmui_intent_fragment_arg")!!.let { listOf(it.getString("albumId"), it.getString("trackId")) })
    }

    /** An album tapped in the subscribe list opens it in the player, playing the album as its list. */
    @Test
    fun anAlbumTappedInTheSubscribeListOpensItInThePlayer() {
        val subscribe = subscribeListOf("3100002")
        subscribe.rootLayout.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppHost.settle(1000)
        AppHost.follow()
        val player = AppHost.top()
        assertTrue("$player", player is PlayerActivity)
        assertEquals("3100002", (player as PlayerActivity).currentFragment!!.arguments?.getString("albumId"))
    }

    /** In teens mode the subscribe page's update tab is the teens list, and there is no download tab. */
    @Test
    fun teensModeShowsTheTeensUpdateListWithoutTheDownloadTab() {
        AppHost.signInAsGuest("wehear://settingTeensMode")
        AppHost.click("开启青少年模式")
        AppHost.type("1234")
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://home?tab=1&subTab=update")
        AppHost.settle(1000)
        AppHost.follow()
        val host = ((AppHost.top() as HomeActivity).currentFragment as HomeFragment).subscribeHost()
        assertEquals(3, host.layout.viewPager.adapter!!.count)
        assertTrue(host.childFragmentManager.fragments.any { it is SubscribeUpdateForTeensModeFragment && it.isVisible })
        assertTrue(AppHost.shownTexts().toString(), "暂无收听" in AppHost.shownTexts())
    }

    /** A track downloaded from its album, listed on the download page and deleted from its row: gone from the list, its file and record. */
    @Test
    fun aDownloadDeletedOnTheDownloadPageLeavesTheListAndItsFile() {
        val album = api.state.addAlbum("离线专辑", "主播", "简介")
        val track = api.state.addTrack(album, "第一集", 5_000L, audio = ByteArray(2_000_000) { (it % 50).toByte() })
        signInAsGuest("wehear://home?tab=1&subTab=download")
        AppHost.online()
        val albumPage = AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", album.albumId)).get()
        AppHost.settle(2000)
        val manager = CommonUtils.getAppScope().get<AudioOfflineManager>()
        manager.add(album.albumId, listOf(track.trackId), AlbumType.Normal.value, album.albumId, "")
        for (i in 0 until 100) { if (manager.albumStatusFlow.value[album.albumId]?.second == 1) break; AppHost.settle(100) }
        albumPage.finish()
        val audioFiles = { File(AppHost.app.filesDir, "audio/dist").walk().filter { it.isFile && it.readBytes().contentEquals(track.audio) }.toList() }
        assertEquals(1, audioFiles().size)
        AppHost.settle(1000)
        assertTrue(AppHost.shownTexts().toString(), "离线专辑" in AppHost.shownTexts())
        AppHost.click("删除")
        AppHost.click("删 除")
        assertEquals("已删除指定下载内容", ShadowToast.getTextOfLatestToast())
        AppHost.settle(1000)
        assertTrue(AppHost.shownTexts().toString(), "暂无下载的专辑" in AppHost.shownTexts() && "离线专辑" !in AppHost.shownTexts())
        assertEquals(emptyList<File>(), audioFiles())
        val dao = CommonUtils.getAppScope().get<TrackOfflineInfoDao>()
        runBlocking(Dispatchers.IO) {
            assertEquals(null, dao.findTrackOfflineInfoById(track.trackId))
            assertEquals(null, dao.findPlaylistOfflineInfo(album.albumId))
        }
    }

    /** Albums subscribed on the stand-in (as from another device of the user), then the home route's subscribe list. */
    private fun subscribeListOf(vararg albumIds: String): SubscribeFragment {
        signInAsGuest()
        AppHost.online()
        for (id in albumIds) assertEquals(200, api.call("POST", "/subscribe/update", GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get<Account>(), """{"items":[{"itemId":"$id","type":1,"flag":"add"}]}"""))
        return openSubscribeList()
    }

    /** The home route's subscribe list (a new home page, whose list syncs from the stand-in). */
    private fun openSubscribeList(): SubscribeFragment {
        val before = AppHost.top()
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://home?tab=1&subTab=subscribe")
        AppHost.settle(1000)
        AppHost.follow()
        AppHost.await { AppHost.top().let { it is HomeActivity && it !== before } }
        val home = (AppHost.top() as HomeActivity).currentFragment as HomeFragment
        return home.subscribeHost().childFragmentManager.fragments.filterIsInstance<SubscribeFragment>().single()
    }
}
