/*
 * OkHttp interceptor that lets each request proceed. When the response's X-Errno header equals the
 * fixed code checked below, it keeps the status and headers but swaps the body for the default
 * avatar image. Any other response passes through unchanged.
 */
package com.tencent.wehear.reactnative.fastimage

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ResponseInterceptor(val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return if ("-6101" == response.header("X-Errno")) {
            with (response) {
                newBuilder()
                    .body(ImageResponseBody(context))
                    .build()
            }
        } else {
            response
        }
    }
}
