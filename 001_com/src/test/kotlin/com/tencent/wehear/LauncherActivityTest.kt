package com.tencent.wehear

import app.central.AccountManager
import app.storage.migration.AppUsageStorage
import com.tencent.wehear.business.album.PlayerActivity
import com.tencent.wehear.business.login.LoginActivity
import kotlinx.coroutines.async
import of.AppScope
import org.koin.core.context.GlobalContext
import java.time.Duration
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

    @Test
    fun aStartForActiveOnlyWakesTheProcessAndFinishes() {
        AppHost.start(AppHost.launcherIntent().putExtra("forActive", true))
        assertEquals(1, AppHost.started.size)
        assertTrue(AppHost.started.single().get().isFinishing)
    }

    @Test
    fun aStartWithASignedInUserGoesHome() {
        signInAsGuest()
        AppHost.start()
        assertTrue("${AppHost.top()}", AppHost.top() is HomeActivity)
    }

    @Test
    fun aStartWithASignedInUserAndASchemeOpensIt() {
        signInAsGuest()
        AppHost.start(AppHost.launcherIntent().putExtra("scheme", "wehear://setting"))
        assertTrue("${AppHost.top()}", AppHost.top() is MainActivity)
    }

    @Test
    fun aSavedVisitYoungerThanSevenDaysReopensItsPage() {
        signInAsGuest()
        saveVisit("wehear://trackPlayer?playListId=7&playListType=0&lastVisit=1", Duration.ofDays(6))
        AppHost.start()
        assertTrue("${AppHost.top()}", AppHost.top() is PlayerActivity)
        assertTrue(AppHost.top()!!.intent.toUri(0), "TrackPlayerFragment" in AppHost.top()!!.intent.toUri(0))
    }

    @Test
    fun aSavedVisitOlderThanSevenDaysGoesHome() {
        signInAsGuest()
        saveVisit("wehear://trackPlayer?playListId=7&playListType=0&lastVisit=1", Duration.ofDays(8))
        AppHost.start()
        assertTrue("${AppHost.top()}", AppHost.top() is HomeActivity)
    }

    /**
     * Saves a visit as the player page does (AppUsageStorage.setLatestVisitRecord, stamped with the time), made [age]
     * old: its timestamp is moved back by [age], as if written then.
     */
    private fun saveVisit(scheme: String, age: Duration) {
        AppUsageStorage.setLatestVisitRecord(scheme)
        val prefs = AppUsageStorage.getStore()
        val at = prefs.preferences("app_usage").getLong("latest_visit_record_timestamp", -1)
        prefs.editor("app_usage").putLong("latest_visit_record_timestamp", at - age.toMillis()).commit()
    }

    /** Signs in as the login page's guest login does (GuestLoginRoutine): guestLogin, then handleLoginInfo. */
    private fun signInAsGuest() {
        AppHost.bindServices()
        val accounts = GlobalContext.get().get<AccountManager>()
        val login = AppScope.scope.async { accounts.handleLoginInfo(accounts.guestLogin()) }
        for (i in 0 until 100) { if (login.isCompleted) break; AppHost.settle(100) }
        login.getCompletionExceptionOrNull()?.let { throw it }
        assertTrue(login.isCompleted)
    }
}
