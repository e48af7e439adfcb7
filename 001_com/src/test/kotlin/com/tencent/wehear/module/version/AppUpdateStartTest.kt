package com.tencent.wehear.module.version

import android.content.Intent
import android.net.Uri
import com.tencent.wehear.SchemeLauncherActivity
import com.tencent.wehear.business.login.sheet.UpgradeBottomSheet
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.ServerState
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The app update, run from the start (StartRunner.Host: the manifest's Application, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppUpdateStartTest {
    @get:Rule val api = OwnApiServer()

    /** Settles until [done] holds, at most ~3 s. */
    private fun settleUntil(done: () -> Boolean) {
        for (i in 0 until 15) if (!done()) AppHost.settle(200)
    }

    /** A build newer than the running one (10106589); its package is this app's own, as the build made it. */
    private fun newerBuild() = ServerState.Release("1.0.51", 10106600, "Faster start", 1, File("target/resources.ap_").readBytes())

    @Test
    fun aNewerBuildIsOfferedDownloadedAndInstalled() {
        AppHost.signInAsGuest()
        // Published while the user is signed in; the about page's check finds it and offers it on the page.
        val release = newerBuild()
        api.state.release = release
        AppHost.start(AppHost.link("wehear://settingAbout"))
        settleUntil { AppHost.dialogs().any { it is UpgradeBottomSheet } }
        assertTrue(AppHost.shownTexts().toString(), AppHost.shownTexts().containsAll(listOf("1.0.51", "Faster start", "立即更新")))

        AppHost.online()
        AppHost.click("立即更新")
        settleUntil { AppHost.follow(); AppHost.elsewhere.isNotEmpty() }
        assertTrue(api.state.calls.toString(), "GET /download/10106600.apk 200" in api.state.calls)
        // The system installer is offered the package downloaded.
        val install = AppHost.elsewhere.single()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Shared from the cache (file_paths: cache-path "cache").
        assertArrayEquals(release.apk, File(AppHost.app.cacheDir, install.data!!.path!!.removePrefix("/cache/")).readBytes())
    }

    /** A build the user must take (noticeType 2) is offered too, in a sheet that can't be dismissed. */
    @Test
    fun aForcedBuildIsOfferedInASheetThatCantBeDismissed() {
        AppHost.signInAsGuest()
        api.state.release = ServerState.Release("1.0.51", 10106600, "Faster start", 2, ByteArray(0))
        AppHost.start(AppHost.link("wehear://settingAbout"))
        settleUntil { AppHost.dialogs().any { it is UpgradeBottomSheet } }
        assertFalse(AppHost.dialogs().filterIsInstance<UpgradeBottomSheet>().single().canCancel)
    }

    @Test
    fun theAboutPageShowsTheNewBuildsChangelog() {
        api.state.release = newerBuild()
        AppHost.signInAsGuest("wehear://settingAbout")
        // The login's check stored the build; the page tells of it with its notes, and does not offer it a second time.
        assertTrue(AppHost.shownTexts().toString(), AppHost.shownTexts().containsAll(listOf("A new version is available", "Faster start")))
        assertFalse(AppHost.dialogs().any { it is UpgradeBottomSheet })
    }
}
