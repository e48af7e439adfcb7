/*
 * Adapts a mutable URLBuilder to QueryParamSource, reading path and parameters live from the
 * builder.
 */
package sync

import io.ktor.http.URLBuilder
import io.ktor.http.encodedPath

class RequestQueryParams(val request: URLBuilder) : QueryParamSource {
    override val path: String get() = request.encodedPath

    override fun getParamNames(): Set<String> {
        return request.parameters.names()
    }

    override fun getParamValues(key: String): List<String> {
        // A missing name yields an empty list.
        return request.parameters.getAll(key) ?: emptyList()
    }
}
