/*
 * Sends an UpdateTrackTagReq as a JSON POST body to the tag update path and returns the server
 * reply deserialized as ContentServerResponse.
 */
package app.track

import com.tencent.weread.ds.hear.track.UpdateTrackTagReq
import com.tencent.weread.ds.remote.ContentServerResponse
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
 * 更新标签
 */
suspend fun CoroutineScope.trackTagUpdate(req: UpdateTrackTagReq): ContentServerResponse {
    val url = buildRnRequest("service.placeholder.com", "/track/tagupdate")
    // The network check runs after the URL is built and before any encoding or request work.
    checkNetwork()

    val body = AppJson.json.encodeToString(req)

    // The HTTP client is taken from the receiver scope's coroutineContext, so the caller's scope
    // must carry one.
    val client = requireClient(coroutineContext)
    val builder = HttpRequestBuilder()
    builder.url.takeFrom(url)
    builder.setBody(body)
    builder.method = HttpMethod.Post

    // The body sent is the pre-encoded JSON string from above.
    return HttpStatement(builder, client).execute().body<ContentServerResponse>()
}
