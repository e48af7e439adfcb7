/*
 * Asks the server for the last listening progress of an album or a track list and decodes it as
 * TrackLastProgressTO. GetLastProgressCoroutine builds the query and sends the GET with the client
 * from the given scope's context. fetchLastProgress wraps it in coroutineScope, so callers need no
 * scope of their own.
 */
package app.album

import app.datasource.requireClient
import app.getDeviceIdValue
import com.tencent.weread.ds.hear.track.TrackLastProgressTO
import http.beforeRequest
import http.param
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.coroutines.CoroutineScope

class GetLastProgressCoroutine(
    private val albumId: String?,
    private val tracklistId: String?
) {
    suspend operator fun invoke(scope: CoroutineScope): TrackLastProgressTO {
        val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.com").apply {
            encodedPath = "/track/lastprogress"
            // Each id is added only when non-null, so with both null the query carries just
            // deviceId.
            if (albumId != null) {
                param("albumId", albumId)
            }
            if (tracklistId != null) {
                param("tracklistId", tracklistId)
            }
            param("deviceId", getDeviceIdValue())
        }.build()
        beforeRequest()
        val client = scope.coroutineContext.requireClient()
        return client.get(url) {
            expectSuccess = false
        }.body()
    }
}

/** The server's last listening progress of an album or a track list, on this device's id. */
suspend fun fetchLastProgress(albumId: String?, tracklistId: String?): TrackLastProgressTO =
    kotlinx.coroutines.coroutineScope { GetLastProgressCoroutine(albumId, tracklistId)(this) }
