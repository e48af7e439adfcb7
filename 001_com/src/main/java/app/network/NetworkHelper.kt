package app.network

import app.datasource.remote.DataSourceClient
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.Url
import io.ktor.http.encodedPath

/**
 * The URL building and network check the data source's direct calls share.
 */
object NetworkHelper {
    /** An HTTPS URL to path on host. */
    fun buildUrl(host: String, path: String): Url =
        URLBuilder(URLProtocol.HTTPS, host).apply { encodedPath = path }.build()

    /** Adds one query parameter, its value as text. */
    fun addParam(builder: URLBuilder, key: String, value: Any?) {
        builder.parameters.append(key, value.toString())
    }

    /** Throws NetworkError while the data source reports no network. */
    fun checkNetwork() = DataSourceClient.checkNetwork()

    // The same under the names the user calls use.
    fun addParameter(builder: URLBuilder, key: String, value: Any?) = addParam(builder, key, value)

    fun ensureInitialized() = checkNetwork()
}
