/*
 * Fetches the draft of one track with a GET to /track/sketch and trackId as a query parameter.
 * With expectSuccess off, an error status does not throw. The body is decoded as TrackDraftResp
 * using the client from the coroutine context.
 */
package app.track

import app.datasource.remote.addParam
import app.datasource.remote.DataSourceClient.checkNetwork
import app.datasource.requireClient
import com.tencent.weread.ds.hear.track.TrackDraftResp
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.sketchInfo(trackId: String): TrackDraftResp {
    val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.example").apply {
        encodedPath = "/track/sketch"
        addParam("trackId", trackId)
    }.build()
    checkNetwork()
    val client = requireClient(kotlin.coroutines.coroutineContext)
    return client.get(url) {
        expectSuccess = false
    }.body()
}
