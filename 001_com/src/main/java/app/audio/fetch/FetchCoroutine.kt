/*
 * Issues one blocking HTTP GET for a range of audio and turns bad outcomes into
 * ContentFetchException codes. These are the fetcher's precondition code, -1015 for a disallowed
 * content type and -1016 for an unsuccessful response. Redirects are followed by running a new
 * instance for the Location URL with the same range.
 */
package app.audio.fetch

import app.getLogger2
import com.tencent.wehear.audio.domain.ContentFetchException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import java.util.Locale

internal class FetchCoroutine(
    private val fetcher: AudioFetcher,
    private val url: String,
    private val range: LiveAudioRangeItem
) {
    suspend operator fun invoke(): Response {
        val ret = fetcher.checkPreconditions()
        if (ret != 0) {
            throw ContentFetchException(ret, "condition not matched")
        }

        val reqBuilder = Request.Builder()
        reqBuilder.url(url)
        reqBuilder.get()

        val start = range.start
        val end = range.end

        // The whole-file range sends no Range header. An open end gives, for example, bytes=100-;
        // otherwise range.end is written as the last byte.
        if (!(start == 0L && end == Long.MAX_VALUE)) {
            reqBuilder.header("Range", "bytes=$start-" + if (end == Long.MAX_VALUE) "" else end)
        }
        val req = reqBuilder.build()
        val resp = fetcher.httpClient.newCall(req).execute()

        getLogger2().e(
            "LiveAudioFetcher",
            "fetch: url=$url, range=[$start:$end], code=${resp.code}, headers=${resp.headers}"
        )
        // The redirect response is closed before following it. Without a Location header it falls
        // through and, not being a 2xx status, ends in -1016.
        if (resp.isRedirect) {
            getLogger2().e("LiveAudioFetcher", "fetch: url=$url, audio redirect.")
            resp.header("Location")?.let {
                resp.close()
                return withContext(Dispatchers.IO) {
                    FetchCoroutine(
                        fetcher,
                        it,
                        range
                    ).invoke()
                }
            }
        }

        // Matching ignores case and works by substring, so text/html; charset=utf-8 is rejected.
        // This runs before the status check.
        resp.header("Content-Type")?.trim()?.let { type ->
            fetcher.disallowedTypes.forEach { invalidType ->
                if (type.lowercase(Locale.ROOT)
                        .contains(invalidType.lowercase(Locale.ROOT))
                ) {
                    getLogger2().w(
                        "LiveAudioFetcher",
                        "fetch: url=$url, wrong content type $type ${
                            fetcher.readBodyPreview(
                                resp.body
                            )
                        }"
                    )
                    throw ContentFetchException(
                        -1015,
                        "error content type from response"
                    )
                }
            }
        }

        if (!resp.isSuccessful) {
            getLogger2().w(
                "LiveAudioFetcher",
                "fetch: url=$url, resp not success ${resp.code} ${resp.message} ${
                    fetcher.readBodyPreview(
                        resp.body
                    )
                }"
            )
            // AudioRangeCache.onFetchFailed reacts to this code by requesting the audio again.
            throw ContentFetchException(-1016, "Failed to load audio url: $url, msg:${resp.message}")
        }
        return resp
    }
}
