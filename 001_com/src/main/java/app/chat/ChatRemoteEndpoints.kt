package app.chat

import al.UrlBuilder
import al.UrlProtocol
import app.webview.urlPath
import app.datasource.remote.addParam

internal object ChatRemoteEndpoints {
    /**
     * Built once and shared by every list fetch, always with ver=1.
     */
    val chatListRequest = UrlBuilder(UrlProtocol.SERVICE, "service.placeholder.com").apply {
        urlPath("/chat/list")
        addParam("ver", "1")
    }.build()
}
