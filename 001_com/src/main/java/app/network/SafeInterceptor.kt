/*
 * Passes each request on unchanged and turns any non-IO throwable from the rest of the chain into
 * an IOException that carries the request URL, so callers only ever see IOExceptions.
 */
package app.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class SafeInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (t: Throwable) {
            if (t is IOException) {
                throw t
            }
            throw IOException("SafeGuarded when requesting " + chain.request().url, t)
        }
    }
}
