/*
 * Turns every error into a DataSourceException carrying the numeric status. The message is the
 * status description, then the body, so a 404 gives "Not Found: <body>".
 */
package app.datasource.remote

import com.tencent.weread.ds.error.DataSourceException
import io.ktor.client.request.HttpRequest
import io.ktor.http.HttpStatusCode

internal object ThrowingErrorHandler : ErrorHandler {
    override suspend fun handleError(
        request: HttpRequest,
        response: HttpStatusCode,
        body: String
    ): String {
        throw DataSourceException(response.value, "${response.description}: $body")
    }
}
