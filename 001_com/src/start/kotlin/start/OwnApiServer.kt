package start

import org.junit.rules.ExternalResource
import server.ApiServer

/**
 * A test's own API stand-in, whose state the test seeds: started before each test with the app pointed at it
 * (the system property wehear.server), stopped after, and the url given before put back.
 */
class OwnApiServer : ExternalResource() {
    lateinit var server: ApiServer
    private var given: String? = null

    val state get() = server.state

    override fun before() {
        server = ApiServer.start()
        given = System.getProperty(ApiServer.PROPERTY)
        System.setProperty(ApiServer.PROPERTY, server.url)
    }

    override fun after() {
        server.stop()
        given?.let { System.setProperty(ApiServer.PROPERTY, it) } ?: System.clearProperty(ApiServer.PROPERTY)
    }
}
