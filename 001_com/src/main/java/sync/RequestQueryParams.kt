package sync

import al.URLBuilder

/**
 * Reads the URL while it is still being built, so edits such as removing synckey show up.
 */
class RequestQueryParams(val request: URLBuilder) : QueryParamSource {
    override val path: String get() = n6.f_2.w(request)

    override fun getParamNames(): Set<String> {
        return request.j.names()
    }

    override fun getParamValues(key: String): List<String> {
        return request.j.c(key)
    }
}
