package app.datasource.remote

import app.datasource.requireClient
import app.datasource.requireSyncClient
import app.datasource4.DataSourceContext
import com.tencent.weread.ds.remote.NetworkError
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.TextContent
import io.ktor.http.encodedPath
import io.ktor.http.takeFrom
import io.ktor.util.AttributeKey
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.json.JsonObject

/**
 * The data source's HTTP helpers: request attribute keys, the network check and the RN request
 * calls, all reached through this object.
 */
object DataSourceClient {
    val normalizeKey = AttributeKey<JsonObject>("DataSourceNormalizeKey")
    internal val decodeAfterNormalizeKey =
        AttributeKey<Boolean>("DataSourceDecodeAfterNormalizeKey")
    val requestIdKey = AttributeKey<Long>("DataSourceRequestId")

    internal val logDuringDecodeRespKey =
        AttributeKey<Boolean>("DataSourceLogDuringDecodeResp")

    /**
     * Throws NetworkError when the app config check returns false.
     */
    @Throws(NetworkError::class)
    fun checkNetwork() {
        if (!DataSourceContext.getConfig().networkChecker()) {
            throw NetworkError()
        }
    }

    /** Stores the normalized JSON and the decode flag in the request attributes. */
    fun HttpRequestBuilder.apply(standard: JsonObject, decodeResponse: Boolean) {
        attributes.put(normalizeKey, standard)
        attributes.put(decodeAfterNormalizeKey, decodeResponse)
    }

    /** GET request for RN; returns the response body as JsonObject. */
    internal suspend fun rnGet(
        url: Url,
        service: JsonObject,
        useDedicatedClient: Boolean,
        decodeResponse: Boolean,
    ): JsonObject {
        // Fails fast before any client is looked up when the network check fails.
        checkNetwork()
        // useDedicatedClient selects the sync client. Otherwise the shared client from the current
        // coroutine context is used.
        val c = if (useDedicatedClient) currentCoroutineContext().requireSyncClient() else currentCoroutineContext().requireClient()
        val httpRequest = HttpRequestBuilder()
        httpRequest.url.takeFrom(url)
        // Defaults are applied after the URL is taken from the argument, so they see the final URL.
        httpRequest.expectSuccess = false
        httpRequest.apply(service, decodeResponse)
        httpRequest.method = HttpMethod.Get
        val response = HttpStatement(httpRequest, c).execute()
        // Throws if the body does not decode to a JsonObject.
        return response.body<JsonObject>()
    }

    /** POST request for RN with a plain-text body; returns the response body as JsonObject. */
    internal suspend fun rnPost(
        url: Url,
        service: JsonObject,
        decodeResponse: Boolean,
        form: String,
    ): JsonObject {
        checkNetwork()
        val c = currentCoroutineContext().requireClient()
        val httpRequest = HttpRequestBuilder()
        httpRequest.url.takeFrom(url)
        httpRequest.expectSuccess = false
        // The form string is sent as plain text.
        httpRequest.setBody(form.toTextBody())
        httpRequest.apply(service, decodeResponse)
        httpRequest.method = HttpMethod.Post
        val response = HttpStatement(httpRequest, c).execute()
        return response.body<JsonObject>()
    }

    /** Builds an HTTPS Url for RN from the given host and path. */
    internal fun buildRnRequest(host: String, path: String): Url {
        val builder = URLBuilder(URLProtocol.HTTPS, host)
        builder.encodedPath = path
        return builder.build()
    }

    /**
     * POSTs json to the given path of the service host and decodes the reply as T, e.g.
     * post<BooleanResponse>("service.example", "/room/notify", json).
     */
    suspend inline fun <reified T : Any> post(appId: String, subPath: String, json: String): T =
        postJson(appId, subPath, json).body<T>()

    /** The request half of post: checks the network, then sends json as the body. */
    @PublishedApi
    internal suspend fun postJson(appId: String, subPath: String, json: String): HttpResponse {
        checkNetwork()
        val c = currentCoroutineContext().requireClient()
        val httpRequest = HttpRequestBuilder()
        httpRequest.url.takeFrom(buildRnRequest(appId, subPath))
        httpRequest.expectSuccess = false
        httpRequest.setBody(TextContent(json, ContentType.Application.Json))
        httpRequest.method = HttpMethod.Post
        return HttpStatement(httpRequest, c).execute()
    }
}

/**
 * A null value leaves any existing parameter untouched. A non-null value replaces it with its
 * toString(), e.g. 42 becomes "42".
 */
internal suspend fun Url.rnGet(service: JsonObject, useDedicatedClient: Boolean, decodeResponse: Boolean): JsonObject =
    DataSourceClient.rnGet(this, service, useDedicatedClient, decodeResponse)

fun URLBuilder.addParam(key: String, value: Any?): URLBuilder {
    value?.let { parameters[key] = it.toString() }
    return this
}

fun String.toTextBody(): OutgoingContent = TextContent(this, ContentType.Text.Plain)
