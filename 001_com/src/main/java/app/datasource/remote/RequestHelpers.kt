package app.datasource.remote

import app.network.NetworkHelper
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.http.URLBuilder
import io.ktor.http.Url

/** Checks the network before a data source request goes out; throws NetworkError without one. */
fun beforeRequest() = DataSourceClient.checkNetwork()

/** An HTTPS URL to path on host. */
fun buildUrl(host: String, path: String): Url = NetworkHelper.buildUrl(host, path)

/** Adds a query parameter; a null value adds nothing. */
fun HttpRequestBuilder.parameter(key: String, value: Any?) = parameter(key, value)

/** Adds a query parameter to a URL being built; a null value adds nothing. */
fun URLBuilder.parameter(key: String, value: Any?) {
    if (value != null) parameters.append(key, value.toString())
}
