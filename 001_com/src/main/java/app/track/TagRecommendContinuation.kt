/*
 * Asks for recommended tags for one track in an album with a GET to /player/recommend. Both ids go
 * in as query parameters. The network is checked before the client is taken from the coroutine
 * context. Error statuses do not throw, and the body is decoded as RecommendTagResp.
 */
package app.track

import app.datasource.remote.addParam
import app.datasource.remote.DataSourceClient.checkNetwork
import app.datasource.requireClient
import com.tencent.weread.ds.hear.track.RecommendTagResp
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.tagRecommend(albumId: String, trackId: String): RecommendTagResp {
    val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.example").apply {
        encodedPath = "/player/recommend"
        addParam("albumId", albumId)
        addParam("trackId", trackId)
    }.build()
    checkNetwork()
    val client = requireClient(kotlin.coroutines.coroutineContext)
    return client.get(url) {
        expectSuccess = false
    }.body()
}
