/*
 * Fetches related data for one album id with a GET to /album/related, using the client from the
 * caller's coroutine context. The body comes back as a raw JsonObject, leaving its fields for the
 * caller to read.
 */
package app.album

import app.datasource.requireClient
import http.beforeRequest
import http.param
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

class GetRelatedInfoCoroutine(private val albumId: String) {
    suspend operator fun invoke(scope: CoroutineScope): JsonObject {
        val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.com").apply {
            encodedPath = "/album/related"
            param("albumId", albumId)
        }.build()
        beforeRequest()
        val client = scope.coroutineContext.requireClient()
        return client.get(url) {
            expectSuccess = false
        }.body()
    }
}
