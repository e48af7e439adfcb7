/*
 * Fetches cloud progress with a GET to /cloud/progress and decodes a GetCloudProgressResp. Unlike
 * the album requests, it uses the sync client from the scope's context, and buildUrl gets only
 * host and path.
 */
package app.album

import app.datasource.requireSyncClient
import com.tencent.weread.ds.hear.track.album.GetCloudProgressResp
import http.beforeRequest
import http.buildUrl
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import kotlinx.coroutines.CoroutineScope

class GetCloudProgressCoroutine {
    suspend operator fun invoke(scope: CoroutineScope): GetCloudProgressResp {
        val url = buildUrl("service.placeholder.com", "/cloud/progress")
        beforeRequest()
        val client = scope.coroutineContext.requireSyncClient()
        return client.get(url) {
            expectSuccess = false
        }.body()
    }
}
