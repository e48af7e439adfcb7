package app.network

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.central.Logger2
import app.di.ServiceKeys
import app.httpdns.HostStats
import app.logger.DefaultLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the HTTP client needs no app start
class NetworkEventListenerTest {

    @Before
    fun logger() {
        startKoin { modules(module { single<Logger2>(ServiceKeys.common) { DefaultLogger() } }) }
        // the device is on wifi with internet
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun failedConnectsBlockTheIpUntilOneSucceeds() {
        val reports = mutableListOf<Triple<String, Int, Int>>()
        val stats = HostStats(blockDurationMs = 180_000).apply { reporter = { ip, total, inARow -> reports += Triple(ip, total, inARow) } }
        val client = OkHttpClient.Builder()
            .eventListener(NetworkEventListener(RuntimeEnvironment.getApplication(), stats))
            .retryOnConnectionFailure(false)
            .build()
        val closedPort = ServerSocket(0).use { it.localPort }

        repeat(3) {
            runCatching { client.newCall(Request.Builder().url("http://127.0.0.1:$closedPort/").build()).execute() }
        }

        assertEquals(listOf(1, 2, 3), reports.map { it.third })
        assertTrue(stats.blockedIps.containsKey("127.0.0.1"))

        ServerSocket(0).use { server ->
            val answer = Thread {
                server.accept().use { it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray()) }
            }.apply { start() }
            client.newCall(Request.Builder().url("http://127.0.0.1:${server.localPort}/").build()).execute().close()
            answer.join()
        }
        assertFalse(stats.blockedIps.containsKey("127.0.0.1"))
    }
}
