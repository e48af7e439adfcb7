package app.caldadex

import android.content.Context
import app.central.AliasHolder
import app.central.BusApi
import app.central.CaldaDexService
import app.central.Logger2
import app.central.PermissionGate
import app.central.PrefsProvider
import app.di.ServiceKeys
import app.di.modules.FileLogger
import app.text.logDirPath
import com.tencent.wehear.core.central.BusConfig
import com.tencent.wehear.core.central.BusResponse
import java.io.File
import java.io.RandomAccessFile
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// AppLoggers keeps the loggers it first resolves for the whole sandbox; instrumenting app.flogger
// gives this test a sandbox of its own, so other tests' loggers don't stand in for the file log.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["app.flogger"])
class ReportLogBatchTest {

    private inline fun <reified T> answering(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @After
    fun tearDown() = stopKoin()

    @Test
    fun queuedReportsAreWrittenToTheReportLogAndSentAsOneBatch() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("kv", Context.MODE_PRIVATE)
        logDirPath = File(app.filesDir, "log").path
        AliasHolder.processType = AliasHolder.Alias("main")
        val batches = LinkedBlockingQueue<ByteArray>()
        val busApi = object : BusApi {
            override suspend fun postBatch(encodedEvents: ByteArray) = BusResponse().also { batches.add(encodedEvents) }
            override suspend fun fetchBusConfig(): BusConfig = error("not asked")
            override suspend fun postSingle(event: String): BusResponse = error("not asked")
        }
        startKoin {
            modules(CaldaDexModule.instance, module {
                single<Logger2>(ServiceKeys.common) { FileLogger("common", "") }
                single<Logger2>(ServiceKeys.report) { FileLogger("report", "") }
                single<BusApi> { busApi }
                single<PermissionGate> { answering { false } }
                single<PrefsProvider> { answering { if (it.startsWith("edit")) prefs.edit() else prefs } }
            })
        }
        val service = GlobalContext.get().get<CaldaDexService>()

        service.report("wh_play", "AAA")
        service.report("wh_stop", "BBB")
        val liveLog = File(logDirPath, "wh-main-report.log")
        val deadline = System.currentTimeMillis() + 5000
        while ((!liveLog.exists() || liveLog.readLines().size < 2) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        service.flush()

        val batch = batches.poll(5, TimeUnit.SECONDS)!!
        val lines = GZIPInputStream(batch.inputStream()).bufferedReader().readText().split("\n")
        assertEquals(setOf("wh_play,AAA", "wh_stop,BBB"), lines.toSet())
        assertEquals(2, lines.size)
    }

    @Test
    fun aLogLineInChineseIsSentAsWritten() {
        val app = RuntimeEnvironment.getApplication()
        logDirPath = File(app.filesDir, "log").path
        AliasHolder.processType = AliasHolder.Alias("main")
        startKoin { modules(module { single<Logger2>(ServiceKeys.common) { FileLogger("common", "") } }) }
        val batches = LinkedBlockingQueue<ByteArray>()
        val busApi = object : BusApi {
            override suspend fun postBatch(encodedEvents: ByteArray) = BusResponse().also { batches.add(encodedEvents) }
            override suspend fun fetchBusConfig(): BusConfig = error("not asked")
            override suspend fun postSingle(event: String): BusResponse = error("not asked")
        }
        val prefs = app.getSharedPreferences("kv", Context.MODE_PRIVATE)
        val service = CaldaDexServiceImpl(busApi, answering { false }, answering { prefs })
        val file = File(app.filesDir, "wh-report-main-1.log").apply { writeText("wh_play,播放\n") }
        runBlocking { service.sendLogFile(file.path, RandomAccessFile(file, "r")) }
        assertEquals("wh_play,播放", GZIPInputStream(batches.poll()!!.inputStream()).bufferedReader().readText())
    }
}
