package com.tencent.wehear

import com.tencent.wehear.business.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.StartRunner

/** The start's jobs, run as the start command runs the app (StartRunner.Host: the manifest's Application, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherActivityTest {

    @Test
    fun firstStartShowsThePrivacySheetAndAcceptingGoesToLogin() {
        AppHost.start()
        assertTrue(AppHost.top() is LauncherActivity)
        assertTrue(AppHost.shownTexts().toString(), "同意并继续" in AppHost.shownTexts())
        AppHost.click("同意并继续")
        assertTrue("${AppHost.top()}", AppHost.top() is LoginActivity)
    }

    @Test
    fun decliningThePrivacySheetClosesTheLauncherWithoutLogin() {
        AppHost.start()
        AppHost.click("不同意")
        assertEquals(1, AppHost.started.size)
        assertTrue(AppHost.started.single().get().isFinishing)
    }
}
