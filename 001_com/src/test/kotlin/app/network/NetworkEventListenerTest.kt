package app.network

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.central.Logger2
import app.di.ServiceKeys
import app.httpdns.HostStats
import app.httpdns.HttpDns
import app.httpdns.HttpDnsResolver
import app.logger.DefaultLogger
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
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
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.annotation.Config
import java.net.ServerSocket
import java.time.Duration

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

    @Test
    fun httpDnsLeavesOutABlockedIpUntilItsBlockRunsOut() {
        val stats = HostStats(blockDurationMs = 180_000)
        // the http-dns server answers two ips with a ttl of 600 s
        val answer = Interceptor { chain ->
            val body = if (chain.request().url.encodedPath == "/d") "10.0.0.1;10.0.0.2,600" else ""
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body.toResponseBody()).build()
        }
        stats.blockedIps["cleared-on-start"] = 0L // the resolver clears blocks once it sees the network state
        val dns = HttpDnsResolver(HttpDns.HttpDnsBuilder(RuntimeEnvironment.getApplication()).apply {
            timeouts = stats
            cacheConfig = OkHttpClient.Builder().addInterceptor(answer)
        })
        while (stats.blockedIps.isNotEmpty()) Thread.sleep(10)

        repeat(3) { stats.updateConnectStatsOnFailure("10.0.0.1") }
        assertEquals(listOf("10.0.0.2"), dns.lookup("api.reader.example").map { it.hostAddress })

        ShadowSystemClock.advanceBy(Duration.ofMillis(180_001))
        assertEquals(setOf("10.0.0.1", "10.0.0.2"), dns.lookup("api.reader.example").map { it.hostAddress }.toSet())
    }
}
