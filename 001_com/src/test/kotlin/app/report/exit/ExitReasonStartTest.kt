package app.report.exit

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.util.Base64
import app.article.Counters
import app.starter.CrashReportingHandler
import app.storage.migration.AppUsageStorage
import com.tencent.wehear.core.report.LogCollect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivityManager
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The exit reasons of the app's earlier processes, run from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExitReasonStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** A crash of the audio process before this start reaches the stand-in's event batch as an exit-reason report. */
    @Test
    fun aPreviousProcessCrashIsReportedInTheEventBatch() {
        val crashedAt = System.currentTimeMillis() - 60_000
        shadowOf(AppHost.app.getSystemService(ActivityManager::class.java)).addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setProcessName("com.tencent.wehear:audio").setPid(4321)
                .setReason(ApplicationExitInfo.REASON_CRASH).setDescription("audio crash").setTimestamp(crashedAt).build()
        )
        AppHost.signInAsGuest()
        val line = { api.state.reports.filter { it.path == "/river/batch" }.flatMap { it.body.split("\n") }.firstOrNull { it.startsWith("wh_app_exit_reason_android,") } }
        for (i in 0 until 50) {
            if (line() != null) break
            LogCollect.flush()
            AppHost.settle(200)
        }
        assertTrue(api.state.calls.toString(), line() != null)
        val report = Counters.DEFAULT_INSTANCE.parserForType.parseFrom(Base64.decode(line()!!.substringAfter(','), Base64.NO_WRAP))
        assertEquals("wh_app_exit_reason_android", report.meta_.name_)
        assertEquals("com.tencent.wehear:audio", report.source_)
        assertEquals("REASON_CRASH", report.host_)
        assertEquals("audio crash", report.label_)
        assertEquals(4321L, report.evictions_)
        assertEquals(crashedAt, report.errors_)
    }

    /** An ordinary crash clears the latest visit record before the platform's handler, which ends the process, gets it. */
    @Test
    fun aCrashClearsTheLatestVisitRecordBeforeThePlatformHandlerRuns() {
        AppHost.signInAsGuest()
        AppUsageStorage.setLatestVisitRecord("wehear://album?albumId=a")
        var recordWhenDelegated: String? = "unset"
        CrashReportingHandler { _, _ -> recordWhenDelegated = AppUsageStorage.getStore().preferences("app_usage").getString("latest_visit_record", null) }
            .uncaughtException(Thread.currentThread(), IllegalStateException("crash"))
        assertEquals(null, recordWhenDelegated)
    }
}
