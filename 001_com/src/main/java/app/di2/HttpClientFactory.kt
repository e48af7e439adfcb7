package app.di2

import app.network.HeaderInterceptor
import app.network.ListenParamInterceptor
import app.network.SafeInterceptor
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HttpClientFactory : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(factory: Scope, it: ParametersHolder): OkHttpClient {
        val builder = factory.get<OkHttpClient.Builder>()
        // Interceptors run in the order added, so SafeInterceptor sees the request first and
        // HeaderInterceptor last.
        builder.addInterceptor(factory.get<SafeInterceptor>())
        builder.addInterceptor(factory.get<ListenParamInterceptor>())
        builder.addInterceptor(HeaderInterceptor())
        return builder.build()
    }
}
