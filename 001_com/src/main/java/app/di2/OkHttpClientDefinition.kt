/*
 * Finishes the app's OkHttpClient from the builder found in the scope by appending retry, WeHear
 * network and listen-parameter interceptors. Application interceptors run in the order they were
 * added, after any interceptors already on the builder, so RetryInterceptor sees the request
 * before the other two and every call it makes to proceed passes through both of them.
 */
package app.di2

import app.network.ListenParamInterceptor
import app.network.RetryInterceptor
import com.tencent.wehear.module.network.WeHearNetInterceptor
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OkHttpClientDefinition : (Scope, ParametersHolder) -> OkHttpClient {
    override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient {
        val okHttpClient = scope.get<OkHttpClient.Builder>(OkHttpClient.Builder::class).apply {
            addInterceptor(scope.get<RetryInterceptor>(RetryInterceptor::class))
            addInterceptor(scope.get<WeHearNetInterceptor>(WeHearNetInterceptor::class))
            addInterceptor(scope.get<ListenParamInterceptor>(ListenParamInterceptor::class))
        }.build()
        return okHttpClient
    }
}
