package app.audio.fetch

import app.getLogger2
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

abstract class AudioFetcher {
    /**
     * Content types FetchCoroutine rejects; starts with text/html.
     */
    val disallowedTypes = ArrayList<String>()

    init {
        disallowedTypes.add("text/html")
    }

    abstract fun checkPreconditions(): Int

    abstract val httpClient: OkHttpClient

    /**
     * Short body text for logs; failures return null. Unknown or 100+ byte lengths read at most
     * 400 bytes.
     */
    internal fun readBodyPreview(body: ResponseBody?): String? {
        if (body == null) {
            return null
        }
        return try {
            val size = body.contentLength()
            if (size <= -1 || size >= 100) {
                body.source().use { reader ->
                    val charset = body.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
                    val readSize = 400L
                    reader.request(readSize)
                    reader.readString(minOf(readSize, reader.buffer.size), charset)
                }
            } else {
                body.string()
            }
        } catch (e: Throwable) {
            getLogger2().logW("LiveAudioFetcher", "readBodySimple: failed", e)
            null
        }
    }

    /**
     * Requests the bytes of [item] from [url] with a Range header ([item].start up to, but not
     * including, [item].end; an end of 0 or less asks for the rest of the file). Fails when the
     * preconditions do not hold (checkPreconditions() != 0), on an unsuccessful response, and on
     * a disallowed content type. The caller closes the returned response.
     */
    @Throws(IOException::class)
    fun fetch(url: String, item: LiveAudioRangeItem): Response {
        val precondition = checkPreconditions()
        if (precondition != 0) {
            throw IOException("fetch not allowed, code=$precondition")
        }
        val range = if (item.end > item.start) "bytes=${item.start}-${item.end - 1}" else "bytes=${item.start}-"
        val request = Request.Builder().url(url).header("Range", range).build()
        val response = httpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            val preview = readBodyPreview(response.body)
            response.close()
            throw IOException("fetch failed, code=${response.code}, body=$preview")
        }
        val contentType = response.body?.contentType()?.let { "${it.type}/${it.subtype}" }
        if (contentType != null && disallowedTypes.contains(contentType)) {
            val preview = readBodyPreview(response.body)
            response.close()
            throw IOException("fetch got disallowed content type $contentType, body=$preview")
        }
        return response
    }
}
