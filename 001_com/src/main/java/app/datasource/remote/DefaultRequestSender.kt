/*
 * Implements PipelineStage by turning response text into an object of the requested type. The
 * class is open, so subclasses can override either step.
 */
package app.datasource.remote

import app.jsonmodel.AppJson
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.util.reflect.TypeInfo

/**
 * Default stage: decodes the payload with the given codec; handleResponse does nothing.
 */
internal open class DefaultRequestSender : PipelineStage {
    override suspend fun request(
        codec: AppJson,
        response: HttpRequest,
        info: TypeInfo,
        payload: String
    ): Any? {
        // Hands the codec both forms of the target type that TypeInfo carries, the reflective type
        // and the Kotlin type.
        return codec.decodeFromString(payload, info.type, info.kotlinType)
    }

    override suspend fun handleResponse(
        request: HttpRequest,
        content: String,
        message: HttpResponseContainer
    ) {
    }
}
