package track

import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.track.TrackExtraReq
import com.tencent.weread.ds.hear.track.TrackExtraResp
import http.beforeRequest
import http.buildUrl
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.encodeToString
import kotlin.coroutines.coroutineContext

/** The extras (info extras and listening progress) of the tracks, album or track list in [req]. */
suspend fun fetchTrackExtra(req: TrackExtraReq): TrackExtraResp {
    val url = buildUrl("service.placeholder.com", "/track/extra")
    beforeRequest()
    val body = AppJson.json.encodeToString(req)
    return coroutineContext.requireClient().post(url) {
        expectSuccess = false
        contentType(ContentType.Application.Json)
        setBody(body)
    }.body()
}
