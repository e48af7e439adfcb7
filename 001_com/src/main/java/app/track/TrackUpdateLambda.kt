/*
 * Posts a TrackUpdateReq, encoded with AppJson, to the track update path, and reads the reply body
 * as Unit.
 */
package app.track

import com.tencent.weread.ds.hear.track.TrackUpdateReq
import kotlinx.coroutines.CoroutineScope
import app.jsonmodel.AppJson
import app.datasource.requireClient
import app.datasource.remote.DataSourceClient.buildRnRequest
import app.datasource.remote.DataSourceClient.checkNetwork
import io.ktor.client.call.body
import io.ktor.client.request.setBody
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import kotlinx.serialization.encodeToString

/**
 * 更新track
 */
suspend fun CoroutineScope.trackUpdate(req: TrackUpdateReq): Unit {
    // buildRnRequest joins the host and path into the URL that the request builder takes below.
    val url = buildRnRequest("service.placeholder.com", "/update/track")
    checkNetwork()

    val body = AppJson.json.encodeToString(req)

    // The client comes from the receiver scope's coroutineContext.
    val client = requireClient(coroutineContext)
    val builder = HttpRequestBuilder()
    builder.url.takeFrom(url)
    builder.setBody(body)
    builder.method = HttpMethod.Post

    // Reading the body as Unit means no response data reaches the caller.
    return HttpStatement(builder, client).execute().body<Unit>()
}
