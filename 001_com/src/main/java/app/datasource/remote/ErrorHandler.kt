/*
 * Suspending hook that maps a request, status code and body text to a string.
 */
package app.datasource.remote

import io.ktor.client.request.HttpRequest
import io.ktor.http.HttpStatusCode

interface ErrorHandler {
    suspend fun handleError(
        request: HttpRequest,
        response: HttpStatusCode,
        body: String,
    ): String
}
