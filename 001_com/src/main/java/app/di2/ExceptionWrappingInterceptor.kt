/*
 * OkHttp interceptor that passes each request on unchanged and makes any Exception from the chain
 * leave as an IOException.
 */
package app.di2

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ExceptionWrappingInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        }
        catch (e: Exception) {
            // An IOException is rethrown as it is; any other Exception is wrapped, with the
            // original kept as its cause.
            if (e is IOException) throw e
            else throw IOException(e);
        }
    }
}
