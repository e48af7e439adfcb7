/*
 * Koin module for the networking graph: interceptors, HttpDns, an EventListener, network config,
 * Moshi, and several OkHttpClient and Retrofit instances told apart by ServiceKeys qualifiers.
 * Entries without an explicit type take their definition's return type. Each single is built once,
 * when first requested, and then shared.
 */
package app.di2

import com.squareup.moshi.Moshi
import com.tencent.wehear.module.network.WeHearNetInterceptor
import app.network.SafeInterceptor
import app.httpdns.HttpDns
import okhttp3.EventListener
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.dsl.module
import app.di.ServiceKeys
import retrofit2.Retrofit

val dataModule: Module = module {
    single(definition = HostRouteInterceptorDefinition)

    single<HttpDns>(definition = HttpDnsDefinition)

    single<EventListener>(definition = ApplicationServiceDefinition)

    single(definition = RetryInterceptorDefinition)

    single<SafeInterceptor>(definition = SafeInterceptorDefinition)

    single<WeHearNetInterceptor>(definition = NetInterceptorDefinition)

    single(definition = ListenParamInterceptorDefinition)

    single(definition = NetworkConfigFactory)

    single<OkHttpClient>(ServiceKeys.baseOkHttpClient, definition = OkHttpClientProvider)

    // A factory, not a single, so each get yields a new builder; HttpClientFactory adds
    // interceptors to the one it gets, and a shared builder would carry them into every later
    // client.
    factory<OkHttpClient.Builder>(definition = HttpClientBuilderDefinition)

    single<OkHttpClient>(ServiceKeys.sessionFreeOkHttpClient, definition = OkHttpClientDefinition)

    single<Retrofit>(ServiceKeys.sessionFreeRetrofit, definition = RetrofitDefinition)

    // ContentDefinitionFactory resolves this qualifier to create ReactBundleApi.
    single<Retrofit>(ServiceKeys.feconfigRetrofitName, definition = MoshiDefinition)

    single<Retrofit>(ServiceKeys.wxTtsRetrofitName, definition = RetrofitBuilderProvider)

    single<OkHttpClient>(ServiceKeys.reportOkHttpClient, definition = HttpClientFactory)

    single<Retrofit>(ServiceKeys.rentavexRetrofit, definition = ApiRetrofitProvider)

    single<Retrofit>(ServiceKeys.reportRetrofit, definition = OssRetrofitProvider)

    single<Moshi>(definition = MoshiProvider)

}
