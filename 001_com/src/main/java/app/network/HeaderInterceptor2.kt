/*
 * Adds AppHeaders' common headers to a copy of each request before passing it on down the OkHttp
 * chain; the original request object is left unchanged.
 */
package app.network

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent

class HeaderInterceptor2 : Interceptor, KoinComponent {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()

        val builder = originRequest.newBuilder()
        AppHeaders.addCommonHeaders(builder)
        val modifiedRequest = builder.build()
        return chain.proceed(modifiedRequest)
    }
}
