/*
 * Submits a track by wrapping its id in TrackSubmitReq. The request is encoded with the app's Json
 * and posted to the URL that buildRnRequest builds for /submit/track. The network is checked
 * first, error statuses do not throw, and the reply is decoded as BooleanResponse.
 */
package app.track

import app.jsonmodel.AppJson
import app.datasource.remote.DataSourceClient.buildRnRequest
import app.datasource.remote.DataSourceClient.checkNetwork
import app.datasource.requireClient
import com.tencent.weread.ds.hear.track.TrackSubmitReq
import com.tencent.weread.ds.remote.BooleanResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString

suspend fun CoroutineScope.submit(submitTrackId: String): BooleanResponse {
    val url = buildRnRequest("service.placeholder.example", "/submit/track")
    val req = TrackSubmitReq(submitTrackId)
    checkNetwork()
    val json = AppJson.json.encodeToString(req)
    val client = requireClient(kotlin.coroutines.coroutineContext)
    return client.post(url) {
        expectSuccess = false
        setBody(json)
    }.body()
}
