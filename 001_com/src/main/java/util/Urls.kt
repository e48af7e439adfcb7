package util

import io.ktor.http.URLBuilder
import io.ktor.http.encodedPath

/** The path of the request's url, as sent (encoded), without host or query. */
fun getUrlPath(url: URLBuilder): String = url.encodedPath
