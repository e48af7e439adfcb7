/*
 * Fetches album info for one album id with an HTTPS GET to /album/info and decodes the body as
 * RemoteAlbumInfo. The client is read from the caller's coroutine context, so the scope passed in
 * must carry one; beforeRequest runs before the call.
 */
package app.album

import app.datasource.requireClient
import com.tencent.weread.ds.hear.track.album.RemoteAlbumInfo
import http.beforeRequest
import http.param
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.coroutines.CoroutineScope

class GetAlbumInfoCoroutine(private val albumId: String) {
    suspend operator fun invoke(scope: CoroutineScope): RemoteAlbumInfo {
        val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.com").apply {
            encodedPath = "/album/info"
            param("albumId", albumId)
        }.build()
        beforeRequest()
        val client = scope.coroutineContext.requireClient()
        return client.get(url) {
            // With expectSuccess off, a non-2xx status is not thrown as an error, so body decoding
            // is attempted whatever the status.
            expectSuccess = false
        }.body()
    }
}
