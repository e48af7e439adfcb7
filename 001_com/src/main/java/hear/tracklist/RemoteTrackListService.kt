package hear.tracklist

import app.datasource.remote.DataSourceClient
import app.datasource.remote.addParam
import app.datasource.requireSyncClient
import com.tencent.weread.ds.hear.track.list.SingleTrackListResp
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.coroutines.currentCoroutineContext

/** The track list requests of the app's service. */
internal object RemoteTrackListService {

    /** One page of the track list: count items after maxIdx, with the users when needUser is set. */
    suspend fun fetchTrackList(trackListId: String, needUser: Boolean, maxIdx: Int, count: Int): SingleTrackListResp {
        val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.com").apply {
            encodedPath = "/tracklist/list"
            addParam("tracklistId", trackListId)
            addParam("needUser", if (needUser) 1 else 0)
            addParam("maxIdx", maxIdx)
            addParam("count", count)
        }.build()
        DataSourceClient.checkNetwork()
        return currentCoroutineContext().requireSyncClient().get(url) {
            expectSuccess = false
        }.body()
    }
}
