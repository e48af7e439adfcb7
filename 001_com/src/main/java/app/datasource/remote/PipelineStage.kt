package app.datasource.remote

import app.jsonmodel.AppJson
import io.ktor.util.reflect.TypeInfo as a_2
import io.ktor.client.request.HttpRequest as b_2
import io.ktor.client.statement.HttpResponseContainer as d_2

interface PipelineStage {
    /**
     * Result may be null. handleResponse returns nothing, so it cannot change the result.
     */
    suspend fun request(context: AppJson, request: b_2, typeInfo: a_2, url: String): Any?

    suspend fun handleResponse(request: b_2, url: String, responseWrapper: d_2)
}
