package app.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * A call that fails with an IOException is sent again, up to maxRetries more times; each retry is
 * logged. The last failure is thrown when no try is left. Responses, whatever their code, are
 * returned as they are.
 */
class RetryInterceptor(private val logger: HttpLoggingInterceptor.Logger) : Interceptor {

    var maxRetries = 0

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                if (attempt >= maxRetries || chain.call().isCanceled()) {
                    throw e
                }
                attempt++
                logger.log("retry $attempt/$maxRetries ${request.method} ${request.url}: $e")
            }
        }
    }
}
