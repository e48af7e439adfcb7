package app

import sync.QueryParamSource

/**
 * The path followed by the query with its names sorted, so the same request always gives the same
 * text whatever the order of its parameters.
 */
fun buildPathWithQuery(source: QueryParamSource): String {
    val names = source.getParamNames().sorted()
    if (names.isEmpty()) return source.path
    return names.joinToString("&", prefix = "${source.path}?") { name ->
        source.getParamValues(name).joinToString("&") { "$name=$it" }.ifEmpty { "$name=" }
    }
}
