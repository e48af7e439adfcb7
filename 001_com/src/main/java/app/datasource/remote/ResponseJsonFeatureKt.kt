/*
 * Installs a Ktor response transform that turns JSON or plain-text bodies into decoded values.
 * ResponseJsonFeature runs the configurer once to build a DataSourceConfig with defaults for unset
 * parts. On each response it reads the whole body, records it on the coroutine's CoroutineBase
 * state, and lets the error handler rewrite failed bodies before calling decodeResponse.
 * decodeResponse chooses normalized, raw string or typed decoding, wrapping the work in an audit
 * span when one is available; read performs the typed case through the sender.
 */
package app.datasource.remote

import audit.AuditResult
import app.getLogger2
import app.jsonmodel.JsonNormalizeFormat
import app.jsonmodel.AppJson
import app.jsonmodel.NoOpSyncDataSource
import audit.CoroutineAuditContext
import app.datasource.remote.DataSourceConfig
import com.tencent.weread.ds.error.DataSourceException
import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readText
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.coroutineContext

fun ResponseJsonFeature(block: (ResponseJsonBuilder) -> Unit): HttpClient.() -> Unit {
    val builder = ResponseJsonBuilder()
    // The block runs once, when the feature is built, not per request; any builder field left null
    // gets a default just below.
    block(builder)
    val json = AppJson.DEFAULT_JSON
    val pluginConfig =
        DataSourceConfig(
            json,
            AppJson(json),
            builder.sender ?: DefaultRequestSender(),
            builder.codec ?: NoOpSyncDataSource,
            builder.errorHandler ?: ThrowingErrorHandler,
        )
    return {
        responsePipeline.intercept(HttpResponsePipeline.Transform) { (requestedContentType, rawPayload) ->
            val clientCall = context
            val url = clientCall.request.url
            // Subjects that are not a byte channel are left as they are for later transformers.
            if (rawPayload !is ByteReadChannel) {
                if (pluginConfig.logEnabled) {
                    getLogger2().debug("ResponseJsonFeature", "interceptResponse: not bytes $url ${rawPayload::class.simpleName}")
                }
                return@intercept
            }
            val httpResponse = clientCall.response
            val contentType = httpResponse.contentType()
            val requestType = contentType?.withoutParameters()?.toString().orEmpty()
            // A missing content type counts as JSON, as do application/json, text/plain and any
            // type whose name contains "json", such as application/problem+json.
            val isJsons =
                contentType == null || ContentType.Application.Json.match(contentType) || ContentType.Text.Plain.match(contentType) ||
                    requestType.contains("json", ignoreCase = true) || requestType.startsWith("text/plain", ignoreCase = true)

            if (isJsons) {
                // statusCode holds the whole body as UTF-8 text; reading it drains the channel, so
                // later steps work only from this string.
                val statusCode = rawPayload.readRemaining().readText(Charsets.UTF_8)
                // Stores the status and raw body in the calling coroutine's CoroutineBase state,
                // if it has one, before any error rewrite.
                coroutineContext[CoroutineBase]?.state?.value = CoroutineBase.HttpResponseData(httpResponse.status.value, statusCode)

                // For a failed status, the error handler receives the request, status and body,
                // and the text it returns is decoded in place of the original body.
                val payload4 = if (!httpResponse.status.isSuccess()) {
                    if (pluginConfig.logEnabled) {
                        getLogger2().warn("ResponseJsonFeature", "interceptResponse: status is not success, $url status=${httpResponse.status}, body=$statusCode")
                    }
                    val setAttributes = pluginConfig.errorHandler.handleError(clientCall.request, httpResponse.status, statusCode)

                    if (pluginConfig.logEnabled) {
                        getLogger2().debug("ResponseJsonFeature", "interceptResponse: rewrite body $url $statusCode")
                    }
                    setAttributes
                } else {
                    statusCode
                }
                decodeResponse(pluginConfig, clientCall, payload4, requestedContentType).also {
                    // handleResponse always gets the original body text, even when a rewritten
                    // body was decoded, along with the answer container.
                    val response = HttpResponseContainer(requestedContentType, it.getAnswer())
                    pluginConfig.sender.handleResponse(clientCall.request, statusCode, response)
                    val newResponse = it.decode()
                    // Fall back to the undecoded answer when decoding yields nothing
                    proceedWith(if (newResponse != null) HttpResponseContainer(requestedContentType, newResponse) else response)
                }
            } else {
                // On a non-success status, at most 50 bytes are read, for the log line and the exception message.
                val readText = if (httpResponse.status.isSuccess()) "" else rawPayload.readRemaining(50L).readText(Charsets.UTF_8)
                if (pluginConfig.logEnabled) {
                    getLogger2().debug("ResponseJsonFeature", "interceptResponse: invalid contentType $url $contentType ${readText}")
                }
                // A successful non-JSON body is not read, and nothing is proceeded with, so the
                // raw channel stays the subject. A failure throws DataSourceException with the
                // status and the short excerpt.
                if (!httpResponse.status.isSuccess()) {
                    throw DataSourceException(httpResponse.status.value, readText)
                }
            }
        }
    }
}

internal suspend fun decodeResponse(
    feature: DataSourceConfig,
    call: HttpClientCall,
    text: String,
    typeInfo: TypeInfo,
): DecodeAnswer {
    // The audit context is optional; without it, no audit span is begun or ended.
    val pluginConfig = coroutineContext[CoroutineAuditContext]
    val url = call.request.url
    val logContext = pluginConfig?.beginAudit(8, url.host, url.encodedPath)
    // A normalize spec on the request chooses normalized decoding, whatever type was requested.
    val attributes: JsonObject? = call.request.attributes.getOrNull(DataSourceClient.normalizeKey)
    val pluginConfig2 = call.request.attributes.getOrNull(DataSourceClient.logDuringDecodeRespKey)
    // A per-request log flag overrides the feature-wide logEnabled; for example, false on the
    // request silences these logs even when logging is enabled globally.
    val attributes3 = pluginConfig2 ?: feature.logEnabled
    val result =
        if (attributes != null) {
            val attributes2 = call.request.attributes.getOrNull(DataSourceClient.decodeAfterNormalizeKey) ?: false
            if (attributes3) {
                getLogger2().debug("ResponseJsonFeature", "decodeResponse: body $text standard $attributes decode $attributes2")
            }
            // The body must parse as a JSON object here, or jsonObject throws. It is paired with a
            // JsonNormalizeFormat built from the codec and the spec, and with the
            // decode-after-normalize flag, which is false when absent.
            NormalizeDecodeAnswer(
                feature.jsonCodec.decodeFromString(JsonElement.serializer(), text).jsonObject,
                JsonNormalizeFormat(feature.codec, attributes),
                attributes2,
            )
        } else if (typeInfo.type == String::class) {
            if (attributes3) {
                getLogger2().debug("ResponseJsonFeature", "decodeResponse: string type not decode ${text}")
            }
            DefaultDecodeAnswer(text)
        } else {
            if (attributes3) {
                getLogger2().debug("ResponseJsonFeature", "decodeResponse: body ${text}")
            }
            read(feature, call.request, typeInfo, text)
        }
    if (attributes3) {
        getLogger2().debug("ResponseJsonFeature", "decodeResponse: parsed ${url} $result ${attributes}")
    }
    if (pluginConfig != null && logContext != null) {
        pluginConfig.endAudit(logContext, AuditResult(text.length, 0))
    }
    return result
}

/**
 * Typed decoding goes to the sender with the shared AppJson; a null result throws
 * IllegalStateException naming the target type.
 */
internal suspend fun read(
    feature: DataSourceConfig,
    request: HttpRequest,
    targetType: TypeInfo,
    text: String,
): DefaultDecodeAnswer =
    feature.sender.request(feature.appJson, request, targetType, text).let {
        DefaultDecodeAnswer(checkNotNull(it) { "decoded no value for $targetType" })
    }
