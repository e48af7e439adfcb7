package com.tencent.wehear.module.network

import com.tencent.wehear.core.storage.entity.Account
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.scope.Scope

/**
 * Signs each request of the login scope with the session of its account: the vid and skey headers, read
 * on every request so that a refreshed skey is sent at once. Once the scope is closed (signed out) no
 * request is sent with its session.
 */
class TokenNetInterceptor(private val scope: Scope, private val account: Account) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (scope.closed) {
            throw IOException("login scope ${scope.id} is closed: ${chain.request().url}")
        }
        val request = chain.request().newBuilder()
            .header("vid", account.vid.toString())
            .header("skey", account.skey.orEmpty())
            .build()
        return chain.proceed(request)
    }
}
