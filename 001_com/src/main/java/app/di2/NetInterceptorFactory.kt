/*
 * Koin definition for an OkHttpClient. It takes the scope's OkHttpClient.Builder, adds five
 * interceptors resolved from the same scope, and builds the client.
 */
package app.di2

import app.network.ListenParamInterceptor
import app.network.RetryInterceptor
import com.tencent.wehear.module.network.TokenNetInterceptor
import com.tencent.wehear.module.network.WeHearAutoRefreshTokenInterceptor
import com.tencent.wehear.module.network.WeHearNetInterceptor
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class NetInterceptorFactory : (Scope, ParametersHolder) -> OkHttpClient {

    public override fun invoke(scoped: Scope, it: ParametersHolder): OkHttpClient {
        // The builder is the scope's own instance and is mutated in place. The interceptors are
        // appended in this exact order, and each binding must cast to Interceptor.
        val builder = (scoped.get(OkHttpClient.Builder::class, null, null) as OkHttpClient.Builder).apply {
                // OkHttp runs application interceptors in the order added, so RetryInterceptor
                // sees each request first and its response last, wrapping the four below.
                addInterceptor(scoped.get(RetryInterceptor::class, null, null) as Interceptor)
                addInterceptor(scoped.get(ListenParamInterceptor::class, null, null) as Interceptor)
                addInterceptor(scoped.get(WeHearAutoRefreshTokenInterceptor::class, null, null) as Interceptor)
                addInterceptor(scoped.get(WeHearNetInterceptor::class, null, null) as Interceptor)
                addInterceptor(scoped.get(TokenNetInterceptor::class, null, null) as Interceptor)
            }
        // If the builder binding returns the same instance on each get, a second call adds all
        // five interceptors again.
        return builder.build()
    }

    public companion object {
        public val instance: NetInterceptorFactory = NetInterceptorFactory()
    }
}
