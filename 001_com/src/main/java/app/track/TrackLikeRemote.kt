package app.track

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.track.TrackLikeReq
import com.tencent.weread.ds.hear.track.TrackLikeResp
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.encodeToString
import kotlin.coroutines.coroutineContext

/** Sends the like of a track and returns its new like count. */
internal suspend fun likeTrack(req: TrackLikeReq): TrackLikeResp {
    val url = DataSourceClient.buildRnRequest("service.placeholder.example", "/track/like")
    DataSourceClient.checkNetwork()
    return requireClient(coroutineContext).post(url) {
        expectSuccess = false
        setBody(AppJson.json.encodeToString(req))
    }.body()
}
