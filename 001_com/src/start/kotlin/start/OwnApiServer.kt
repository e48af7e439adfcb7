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

/** The offline TTS model's package as the model host publishes it: a zip of the manifest's files (zeros, each of its length), padded to the exact size the app expects. */
fun ttsModelZip(): ByteArray {
    fun build(padding: Int): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { zip ->
            app.tts.TtsVoiceManifest.assetFiles.map { it.dirPath }.filter { it.isNotEmpty() }
                .flatMap { dir -> dir.split('/').filter { it.isNotEmpty() }.runningReduce { a, b -> "$a/$b" } }
                .distinct().forEach { zip.putNextEntry(java.util.zip.ZipEntry("$it/")); zip.closeEntry() }
            app.tts.TtsVoiceManifest.assetFiles.forEach {
                zip.putNextEntry(java.util.zip.ZipEntry(it.dirPath + it.filename))
                zip.write(ByteArray(it.fileLength.toInt()))
                zip.closeEntry()
            }
            val pad = ByteArray(padding)
            zip.putNextEntry(java.util.zip.ZipEntry("pad.bin").apply {
                method = java.util.zip.ZipEntry.STORED
                size = padding.toLong()
                crc = java.util.zip.CRC32().apply { update(pad) }.value
            })
            zip.write(pad)
            zip.closeEntry()
        }
        return out.toByteArray()
    }
    return build(8_551_750 - build(0).size).also { check(it.size == 8_551_750) }
}
