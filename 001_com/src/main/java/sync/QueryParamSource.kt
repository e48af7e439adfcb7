/*
 * Abstracts read access to a request path and its query parameters.
 */
package sync

interface QueryParamSource {

    val path: String

    fun getParamNames(): Set<String>

    fun getParamValues(key: String): List<String>
}
