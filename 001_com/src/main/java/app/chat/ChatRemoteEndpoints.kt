package app.chat

import io.ktor.http.URLBuilder as UrlBuilder
import io.ktor.http.URLProtocol as UrlProtocol
import io.ktor.http.encodedPath
import app.datasource.remote.addParam

internal object ChatRemoteEndpoints {
    /**
     * Built once and shared by every list fetch, always with ver=1.
     */
    val chatListRequest = UrlBuilder(UrlProtocol.HTTPS, "service.placeholder.com").apply {
        encodedPath = "/chat/list"
        addParam("ver", "1")
    }.build()
}
