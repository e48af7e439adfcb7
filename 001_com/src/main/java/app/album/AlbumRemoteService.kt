/*
 * Fetches one page of an album's tracks over HTTPS and decodes the reply into RemoteTracksInAlbum.
 * getTracksInAlbum builds the query from the album id, paging values (maxIdx, count), order, flags
 * and device id. It then calls beforeRequest and sends a GET through a client taken from the
 * current coroutine context.
 */
package app.album

import app.datasource.remote.addParam
import http.beforeRequest
import app.datasource.requireClient
import app.datasource.requireSyncClient
import app.getDeviceIdValue
import com.tencent.weread.ds.hear.track.album.RemoteTracksInAlbum
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.coroutines.currentCoroutineContext

object AlbumRemoteService {
    internal suspend fun getTracksInAlbum(
        albumId: String,
        isInit: Boolean,
        maxIdx: Int,
        count: Int,
        orderBy: Int,
        needListenCount: Boolean,
        from: String?
    ): RemoteTracksInAlbum {
        val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.com").apply {
            encodedPath = "/album/list"
            addParam("albumId", albumId)
            // synckey=0 is added only for non-init calls; an init call sends no synckey.
            if (!isInit) {
                addParam("synckey", 0)
            }
            addParam("maxIdx", maxIdx)
            addParam("count", count)
            addParam("orderBy", orderBy)
            // The boolean goes out as 1 or 0.
            addParam("needListenCount", if (needListenCount) 1 else 0)
            // A null from is left out of the query entirely.
            if (from != null) {
                addParam("from", from)
            }
            addParam("deviceId", getDeviceIdValue())
        }.build()
        // The request goes through a different client depending on isInit
        return if (!isInit) {
            beforeRequest()
            currentCoroutineContext().requireClient().get(url) {
                // With expectSuccess off, Ktor does not throw on a non-2xx status, so body() tries
                // to decode whatever comes back.
                expectSuccess = false
            }.body()
        } else {
            beforeRequest()
            currentCoroutineContext().requireSyncClient().get(url) {
                expectSuccess = false
            }.body()
        }
    }
}
