/*
 * Adapts an immutable Url to QueryParamSource; path and parameter names are captured once at
 * construction.
 */
package sync

import io.ktor.http.Url

class UrlQueryParams(val url: Url) : QueryParamSource {

    override val path: String = url.encodedPath

    private val paramNames: Set<String> = url.parameters.names()

    override fun getParamNames(): Set<String> {
        return paramNames
    }

    override fun getParamValues(key: String): List<String> {
        // Missing names give an empty list.
        return url.parameters.getAll(key) ?: emptyList()
    }
}
