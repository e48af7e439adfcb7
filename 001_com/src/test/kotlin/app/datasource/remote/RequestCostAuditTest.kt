package app.datasource.remote

import android.app.Application
import app.central.Logger2
import app.di.ServiceKeys
import app.logger.DefaultLogger
import audit.CoroutineAuditContext
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the HTTP pipeline needs no app start
class RequestCostAuditTest {
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    @Before
    fun start() {
        startKoin { modules(module { single<Logger2>(ServiceKeys.common) { DefaultLogger() } }) }
        server.createContext("/album/info") { exchange ->
            val body = """{"albumId":"a1"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stop() {
        server.stop(0)
        stopKoin()
    }

    @Test
    fun requestSendAndResponseStagesAreAuditedToTheirEnd() {
        val client = HttpClient(OkHttp)
        ClientFeatureConfigurer(true).invoke(client)
        val audit = CoroutineAuditContext()

        runBlocking(audit) { client.get("http://localhost:${server.address.port}/album/info").bodyAsText() }

        val items = audit.auditItems.value
        assertEquals(listOf(2, 3, 5), items.map { it.stage })
        assertTrue(items.all { !it.isStart && it.key == "/album/info" })
        assertEquals(200, items.last().resultCode)
        assertEquals(16, items.last().count)
    }
}
