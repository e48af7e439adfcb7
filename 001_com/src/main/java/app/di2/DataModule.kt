package app.di2

import com.squareup.moshi.Moshi
import com.tencent.wehear.module.network.WeHearNetInterceptor
import interceptor.RequestInterceptor
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.dsl.module
import qualifier.Qualifiers
import retrofit2.Retrofit

/**
 * Koin module: "single" keeps one instance per container and "factory" runs its definition on
 * every get().
 */
val dataModule: Module = module {
    single(definition = ClientInterceptorFactory)

    single(definition = NetworkServiceFactory)

    single(definition = NetworkMonitorFactory)

    single(definition = NetworkSettingsFactory)

    single<RequestInterceptor>(definition = RequestInterceptorFactory)

    single<WeHearNetInterceptor>(definition = WeHearNetInterceptorFactory)

    single(definition = NetworkReporterFactory)

    single(definition = OkHttpComponentFactory)

    // Several OkHttpClient and Retrofit singletons share a type, so a lookup must pass the same
    // qualifier to get the intended one.
    single<OkHttpClient>(Qualifiers.defaultClient, definition = DefaultClientFactory)

    // Registered as a factory, so each client definition asks for its own builder rather than a
    // shared singleton.
    factory<OkHttpClient.Builder>(definition = HttpClientBuilderFactory)

    single<OkHttpClient>(Qualifiers.secondaryClient, definition = SecondaryClientFactory)

    single<Retrofit>(Qualifiers.defaultRetrofit, definition = DefaultRetrofitFactory)

    single<Retrofit>(Qualifiers.secondaryRetrofit, definition = SecondaryRetrofitFactory)

    single<Retrofit>(Qualifiers.contentRetrofit, definition = ContentRetrofitFactory)

    single<OkHttpClient>(Qualifiers.interceptedClient, definition = HttpClientFactory)

    single<Retrofit>(Qualifiers.auxRetrofit, definition = AuxRetrofitFactory)

    single<Retrofit>(Qualifiers.extraRetrofit, definition = ExtraRetrofitFactory)

    single<Moshi>(definition = MoshiFactory)

    scope(Qualifiers.networkScope, NetworkConfigFactory)
}
