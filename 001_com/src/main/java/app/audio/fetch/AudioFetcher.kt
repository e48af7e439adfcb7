package app.audio.fetch

import app.getLogger2
import okhttp3.OkHttpClient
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
                    reader.readString(readSize, charset)
                }
            } else {
                body.string()
            }
        } catch (e: Throwable) {
            getLogger2().logW("LiveAudioFetcher", "readBodySimple: failed", e)
            null
        }
    }
}
