package com.tencent.wehear.module.network

import com.squareup.moshi.Moshi
import com.tencent.wehear.core.api.entity.ErrorInfoJsonAdapter
import com.tencent.wehear.core.helper.WeHearHttpException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An error answer of the API server (a status other than 2xx whose body is an ErrorInfo) is thrown as a
 * WeHearHttpException carrying the server's errcode; any other answer passes on unchanged.
 */
class WeHearNetInterceptor : Interceptor {
    private val errorAdapter = ErrorInfoJsonAdapter(Moshi.Builder().build())

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.isSuccessful) {
            return response
        }
        val error = runCatching { errorAdapter.fromJson(response.peekBody(64 * 1024L).string()) }.getOrNull()
            ?: return response
        response.close()
        throw WeHearHttpException(error, request.url.toString())
    }
}
