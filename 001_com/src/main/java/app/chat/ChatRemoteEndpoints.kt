/*
 * Holds the HTTPS chat list URL with parameter ver=1, built once when the object first loads.
 */
package app.chat

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import app.datasource.remote.addParam

internal object ChatRemoteEndpoints {
    val chatListRequest = URLBuilder(URLProtocol.HTTPS, "service.placeholder.com").apply {
        encodedPath = "/chat/list"
        addParam("ver", "1")
    }.build()
}
