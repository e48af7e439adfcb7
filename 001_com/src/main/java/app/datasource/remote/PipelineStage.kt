/*
 * Declares a two-step stage contract. request produces a value from the JSON context, request,
 * type info and URL, and handleResponse then acts on the matching response container.
 */
package app.datasource.remote

import app.jsonmodel.AppJson
import io.ktor.util.reflect.TypeInfo
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponseContainer

interface PipelineStage {
    suspend fun request(context: AppJson, request: HttpRequest, typeInfo: TypeInfo, url: String): Any?

    suspend fun handleResponse(request: HttpRequest, url: String, responseWrapper: HttpResponseContainer)
}
