package com.tencent.wehear

import android.content.Intent
import android.net.Uri
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.tencent.wehear.arch.webview.WebViewActivity
import com.tencent.wehear.arch.webview.WebViewFragment
import com.tencent.wehear.business.album.PlayerActivity
import com.tencent.wehear.business.album.TrackPlayerFragment
import com.tencent.wehear.business.login.LoginActivity
import com.tencent.wehear.business.login.LoginFragment
import com.tencent.wehear.business.setting.SettingPlayFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppHost
import start.StartRunner

/** Links sent to SchemeLauncherActivity as a device sends them, run from the start (StartRunner.Host). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SchemeLauncherActivityTest {

    private fun screen() = AppHost.top().let { "$it / ${(it as? QMUIFragmentActivity)?.currentFragment}" }

    /** The first start: the privacy sheet, accepted, leaves the login page up (no user yet). */
    private fun firstStart() {
        AppHost.start()
        AppHost.click("同意并继续")
    }

    @Test
    fun aWehearLinkNeedingLoginGoesThroughTheInterceptorsToLogin() {
        firstStart()
        AppHost.start(AppHost.link("wehear://setting"))
        val login = AppHost.top() as LoginActivity
        assertTrue(screen(), login.currentFragment is LoginFragment)
        // The log interceptor recorded the link, and the login redirect hands it on to be opened after login.
        assertEquals("wehear://setting", login.currentFragment!!.arguments?.getString("scheme"))
    }

    @Test
    fun anHttpsLinkOpensTheInAppBrowser() {
        firstStart()
        AppHost.start(AppHost.link("https://at.qq.com/browse?url=" + Uri.encode("https://example.com/a")))
        val browser = AppHost.top() as WebViewActivity
        assertTrue(screen(), browser.currentFragment is WebViewFragment)
        assertEquals(Uri.encode("https://example.com/a"), browser.currentFragment!!.arguments?.getString("url"))
    }

    @Test
    fun aLinkToNoPageFallsBackToTheHomeTab() {
        firstStart()
        AppHost.start(AppHost.link("wehear://?from=share"))
        // SchemeLauncherActivity sends a link naming no page to the home tab, which also needs login.
        val login = AppHost.top() as LoginActivity
        assertEquals(screen(), "wehear://home?tab=0", login.currentFragment!!.arguments?.getString("scheme"))
    }

    @Test
    fun aSignedInUsersAudioPlayerLinkIsRewrittenToTheTrackPlayer() {
        AppHost.signInAsGuest()
        AppHost.start(AppHost.link("wehear://audioPlayer?trackId=5&albumId=7"))
        // SchemeInterceptor rewrites audioPlayer with a trackId to trackPlayer, keeping its params.
        val player = AppHost.top() as PlayerActivity
        assertTrue(screen(), player.currentFragment is TrackPlayerFragment)
        assertEquals("5", player.currentFragment!!.arguments?.getString("trackId"))
    }

    @Test
    fun aSignedInUsersLinkToNoKnownPageAsksToUpgrade() {
        AppHost.signInAsGuest()
        AppHost.start(AppHost.link("wehear://noSuchPage?detectNotSupport=1"))
        // No route and no RN module knows it: RNSchemeHandler shows its toast and opens no page.
        assertEquals("暂不支持此功能，请升级客户端", ShadowToast.getTextOfLatestToast())
        assertEquals("${AppHost.started}", 1, AppHost.started.size)
    }

    @Test
    fun aLinkOpenedSignedOutOpensItsPageAfterLogin() {
        firstStart()
        AppHost.start(AppHost.link("wehear://settingPlay"))
        AppHost.click("Continue as guest")
        AppHost.click("同意")
        // The login redirect saved the link; after login LoginFragment hands it to the router, which opens it.
        val page = AppHost.top() as MainActivity
        assertTrue(screen(), page.currentFragment is SettingPlayFragment)
    }
}
