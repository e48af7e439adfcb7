/*
 * Derives an OkHttp builder from the client bound under baseOkHttpClient, then adds the
 * host-routing interceptor and swaps in HttpDns for name lookups.
 */
package app.di2

import app.di.ServiceKeys
import app.network.HostRouteInterceptor
import app.httpdns.HttpDns
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HttpClientBuilderDefinition : (Scope, ParametersHolder) -> OkHttpClient.Builder {
    override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient.Builder {
        val client = scope.get<OkHttpClient>(OkHttpClient::class, ServiceKeys.baseOkHttpClient)
        // newBuilder starts from the base client's settings and shares its pool, so the additions
        // below never alter the base client itself.
        return client.newBuilder().apply {
            addInterceptor(scope.get<HostRouteInterceptor>(HostRouteInterceptor::class))
            dns(scope.get<HttpDns>(HttpDns::class))
        }
    }
}
