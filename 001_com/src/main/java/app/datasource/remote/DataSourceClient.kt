package app.datasource.remote

import app.datasource.requireClient
import app.datasource.requireSyncClient
import app.getAppConfig
import com.tencent.weread.ds.remote.NetworkError
import defaults.RequestDefaults
import executor.RequestExecutor
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.TextContent
import io.ktor.http.takeFrom
import app.attribute.AttributeKey
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.json.JsonObject

val normalizeKey = AttributeKey<JsonObject>("DataSourceNormalizeKey")
internal val decodeAfterNormalizeKey =
    AttributeKey<Boolean>("DataSourceDecodeAfterNormalizeKey")
val requestIdKey = AttributeKey<Long>("DataSourceRequestId")

internal val logDuringDecodeRespKey =
    AttributeKey<Boolean>("DataSourceLogDuringDecodeResp")

/**
 * A null value leaves any existing parameter untouched. A non-null value replaces it with its
 * toString(), e.g. 42 becomes "42".
 */
fun URLBuilder.setExtraParams(key: String, value: Any?): URLBuilder {
    value?.let { parameters[key] = it.toString() }
    return this
}

/**
 * Throws NetworkError when the app config check returns false.
 */
@Throws(NetworkError::class)
fun checkNetwork() {
    if (!getAppConfig().invoke()) {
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
    val c = if (useDedicatedClient) requireSyncClient(currentCoroutineContext()) else requireClient(currentCoroutineContext())
    val httpRequest = HttpRequestBuilder()
    httpRequest.url.takeFrom(url)
    // Defaults are applied after the URL is taken from the argument, so they see the final URL.
    RequestDefaults.applyDefaults(httpRequest, forceRetainUrlRepresentation = false)
    httpRequest.apply(service, decodeResponse)
    val response = RequestExecutor.prepare(httpRequest, HttpMethod.Get, httpRequest, c).execute()
    // The cast throws ClassCastException if the body does not decode to a JsonObject.
    return response.call.receive(typeInfo<JsonObject>()) as JsonObject
}

/** POST request for RN with a plain-text body; returns the response body as JsonObject. */
internal suspend fun rnPost(
    url: Url,
    service: JsonObject,
    decodeResponse: Boolean,
    form: String,
): JsonObject {
    val c = requireClient(currentCoroutineContext())
    val httpRequest = HttpRequestBuilder()
    httpRequest.url.takeFrom(url)
    RequestDefaults.applyDefaults(httpRequest, forceRetainUrlRepresentation = false)
    // The form string is sent as plain text. bodyType is cleared so no type info accompanies this
    // body.
    httpRequest.body = form.toTextBody()
    httpRequest.bodyType = null
    httpRequest.apply(service, decodeResponse)
    val response = RequestExecutor.prepare(httpRequest, HttpMethod.Post, httpRequest, c).execute()
    return response.call.receive(typeInfo<JsonObject>()) as JsonObject
}

/** Builds an HTTPS Url for RN from the given host and path. */
internal fun buildRnRequest(dom: String, path: String): Url {
    val builder = URLBuilder(URLProtocol.HTTPS, dom)
    builder.setUrlPath(path)
    return builder.build()
}

fun String.toTextBody(): OutgoingContent = TextContent(this, ContentType.Text.Plain)
