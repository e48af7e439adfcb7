package app.chat

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.content.TextContent
import kotlinx.coroutines.currentCoroutineContext

/** Checks the network, then posts the JSON that body builds to url. */
internal suspend fun post(url: Url, body: () -> String): HttpResponse {
    DataSourceClient.checkNetwork()
    return currentCoroutineContext().requireClient().post(url) {
        expectSuccess = false
        setBody(TextContent(body(), ContentType.Application.Json))
    }
}

/** Checks the network, then gets url with what block adds to the request. */
internal suspend fun request(url: Url, block: HttpRequestBuilder.() -> Unit): HttpResponse {
    DataSourceClient.checkNetwork()
    return currentCoroutineContext().requireClient().get(url) {
        expectSuccess = false
        block()
    }
}
