package start

import com.tencent.wehear.core.storage.entity.Account
import java.net.HttpURLConnection
import java.net.URL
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

    /** A request to this stand-in with [account]'s session headers, as another device of the user sends it; answers the status. */
    fun call(method: String, path: String, account: Account?, body: String? = null): Int {
        val http = URL(server.url + path).openConnection() as HttpURLConnection
        http.requestMethod = method
        account?.let { http.setRequestProperty("vid", it.vid.toString()); http.setRequestProperty("skey", it.skey) }
        if (body != null) {
            http.doOutput = true
            http.setRequestProperty("Content-Type", "application/json")
            http.outputStream.use { it.write(body.toByteArray()) }
        }
        return http.responseCode.also { http.disconnect() }
    }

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

/** [seconds] of silent 16-bit mono PCM in WAV at [rate] Hz: a track's audio, which the device's raw decoder passes through. */
fun pcmWav(seconds: Int, rate: Int = 8000): ByteArray {
    val data = seconds * rate * 2
    return java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        .putInt(rate).putInt(rate * 2).putShort(2).putShort(16).put("data".toByteArray()).putInt(data).array()
}
