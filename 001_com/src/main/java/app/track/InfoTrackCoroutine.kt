package app.track

import app.datasource.remote.DataSourceClient.checkNetwork
import app.datasource.remote.addParam
import app.datasource.requireClient
import com.tencent.weread.ds.hear.track.RemoteTrackInfo
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath

/** Fetches the info, extra and users of one track. */
internal suspend fun InfoTrackCoroutine(trackId: String): RemoteTrackInfo {
    val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.example").apply {
        encodedPath = "/track/info"
        addParam("trackId", trackId)
    }.build()
    checkNetwork()
    val client = requireClient(kotlin.coroutines.coroutineContext)
    return client.get(url) {
        expectSuccess = false
    }.body()
}
