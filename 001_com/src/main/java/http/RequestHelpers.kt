package http

import app.datasource.remote.DataSourceClient
import app.datasource.remote.addParam
import app.network.NetworkHelper
import io.ktor.http.URLBuilder
import io.ktor.http.Url

// The request helpers of the data source's remote calls: the pre-request check, query parameters
// and the https URL of a host and path.

/** Runs before every remote call; throws NetworkError when the network check fails. */
fun beforeRequest() = DataSourceClient.checkNetwork()

/** Adds a query parameter; a null value adds nothing. */
fun URLBuilder.param(name: String, value: Any?): URLBuilder = addParam(name, value)

/** The https URL of [path] on [host]. */
fun buildUrl(host: String, path: String): Url = NetworkHelper.buildUrl(host, path)
