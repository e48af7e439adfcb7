/*
 * Fetches an album's draft list with a GET to /album/sketch, passing albumId as a query parameter.
 * The HTTP client comes from the current coroutine context. With expectSuccess off, Ktor does not
 * throw on an error status, and body() tries to decode any reply.
 */
package app.track

import app.datasource.remote.addParam
import app.datasource.remote.DataSourceClient.checkNetwork
import app.datasource.requireClient
import com.tencent.weread.ds.hear.track.AlbumTrackDraftListResp
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.listSketch(albumId: String): AlbumTrackDraftListResp {
    val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.example").apply {
        encodedPath = "/album/sketch"
        addParam("albumId", albumId)
    }.build()
    checkNetwork()
    val client = requireClient(kotlin.coroutines.coroutineContext)
    return client.get(url) {
        expectSuccess = false
    }.body()
}
