package app.track

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.track.AlbumTrackDraftListResp
import com.tencent.weread.ds.hear.track.TrackAddReq
import com.tencent.weread.ds.hear.track.TrackAddResp
import com.tencent.weread.ds.hear.track.TrackDraftResp
import com.tencent.weread.ds.hear.track.TrackUpdateReq
import com.tencent.weread.ds.remote.BooleanResponse
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.encodeToString
import kotlin.coroutines.coroutineContext

/** The track and draft requests of the app's service, under one name. */
internal object TrackRemoteService {

    suspend fun updateSuspending(req: TrackUpdateReq) = coroutineScope { trackUpdate(req) }

    suspend fun listDraft(albumId: String): AlbumTrackDraftListResp = coroutineScope { listSketch(albumId) }

    suspend fun getDraft(trackId: String): TrackDraftResp = coroutineScope { sketchInfo(trackId) }

    suspend fun submit(trackId: String): BooleanResponse = coroutineScope { submitTrack(trackId) }

    suspend fun add(req: TrackAddReq): TrackAddResp {
        val url = DataSourceClient.buildRnRequest("service.placeholder.example", "/track/add")
        DataSourceClient.checkNetwork()
        return requireClient(coroutineContext).post(url) {
            expectSuccess = false
            setBody(AppJson.json.encodeToString(req))
        }.body()
    }
}

private suspend fun kotlinx.coroutines.CoroutineScope.submitTrack(trackId: String): BooleanResponse = submit(trackId)
