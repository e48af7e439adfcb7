/*
 * Asks the server for the update times of a set of albums. invoke wraps the ids in an AlbumsReq,
 * encodes it to a JSON string with AppJson and posts it, decoding the reply as
 * AlbumUpdateTimeResp.
 */
package app.album

import http.beforeRequest
import http.buildUrl
import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.track.album.AlbumUpdateTimeResp
import com.tencent.weread.ds.hear.track.album.AlbumsReq
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.encodeToString

class UpdateTimeLambda(private val albumIds: Set<String>) {
    suspend fun invoke(): AlbumUpdateTimeResp {
        val url = buildUrl("service.placeholder.com", "/album/updatetime")
        val req = AlbumsReq(albumIds)
        // beforeRequest runs before the body is encoded and sent.
        beforeRequest()
        val body = AppJson.json.encodeToString(req)
        return currentCoroutineContext().requireClient().post(url) {
            // Non-2xx responses are not thrown here but still go to body() for decoding.
            expectSuccess = false
            setBody(body)
        }.body()
    }
}
