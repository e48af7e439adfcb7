package com.tencent.wehear.core.report

import android.content.Context
import android.util.Base64
import app.article.ArticleHeader
import app.caldadex.CaldaDexModule
import app.central.AccountManager
import app.central.AliasHolder
import app.central.AppConfig
import app.central.Logger2
import app.central.PermissionGate
import app.central.PrefsProvider
import app.di.ServiceKeys
import com.google.protobuf.ByteString
import com.google.protobuf.CodedInputStream
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the app's start is not in the build yet
class LogCollectTest {

    /** The report log: CaldaDex queues each report that is not sent at once as one line here. */
    private val reportLog = LinkedBlockingQueue<String>()

    private val recordingLogger = object : Logger2 {
        override fun e(tag: String, message: String, throwable: Throwable?) {}
        override fun i(tag: String, message: String) {}
        override fun d(tag: String, message: String) {}
        override fun w(tag: String, message: String) {}
        override fun v(tag: String, message: String) {}
        override fun wtf(message: String) { reportLog.add(message) }
    }

    private inline fun <reified T> answering(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @After
    fun tearDown() = stopKoin()

    @Test
    fun enteredPageIsQueuedInTheReportLogAsAnEnterReport() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("kv", Context.MODE_PRIVATE)
        AliasHolder.processType = AliasHolder.Alias("main")
        startKoin {
            modules(CaldaDexModule.instance, module {
                single<Retrofit>(ServiceKeys.reportRetrofit) { Retrofit.Builder().baseUrl("http://localhost/").build() }
                single<Logger2>(ServiceKeys.common) { recordingLogger }
                single<Logger2>(ServiceKeys.report) { recordingLogger }
                single<PermissionGate> { answering { false } }
                single<PrefsProvider> { answering { if (it.startsWith("edit")) prefs.edit() else prefs } }
                single<AccountManager> { answering { if (it == "getUserId") 42L else null } }
                single<AppConfig> { answering { if (it == "getVersionCode") 7 else "https://api.example" } }
            })
        }

        LogCollect.logEnterAction("wehear://albumDetail?albumId=5", "home")

        val line = reportLog.poll(5, TimeUnit.SECONDS)!!
        assertEquals("wh_enter_report", line.substringBefore(','))
        val input = CodedInputStream.newInstance(Base64.decode(line.substringAfter(','), Base64.NO_WRAP))
        val fields = HashMap<Int, ByteString>()
        while (true) {
            val tag = input.readTag()
            if (tag == 0) break
            fields[tag ushr 3] = input.readBytes()
        }
        val header = ArticleHeader.parser().parseFrom(fields[1])
        assertEquals("wh_enter_report", header.name_)
        assertEquals(42L, header.userId_)
        assertEquals("https://api.example.7", header.identity_)
        assertEquals("wehear://albumDetail?albumId=5", fields[2]!!.toStringUtf8())
        assertEquals("home", fields[3]!!.toStringUtf8())
    }
}
