package sync

import al.Url

/**
 * The path and parameter names are read once, when the object is built.
 */
class UrlQueryParams(val url: Url) : QueryParamSource {

    override val path: String = url.a()

    val paramNames: Set<String> = url.e.names()

    override fun getParamNames(): Set<String> {
        return paramNames
    }

    override fun getParamValues(key: String): List<String> {
        return url.e.c(key)
    }
}
