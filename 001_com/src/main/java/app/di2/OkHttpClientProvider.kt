/*
 * Builds the OkHttpClient for Koin. Its timeouts come from a feature flag and its connection specs
 * from TLS defaults plus the server's list. It also takes an event listener resolved from the
 * scope and adds two interceptors.
 */
package app.di2

import com.tencent.wehear.module.feature.FeatureHttpTimeout
import com.tencent.weread.component.feature.Features
import app.bonus.EndPointUrls
import app.network.CustomSslSocketFactory
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import java.util.concurrent.TimeUnit

internal object OkHttpClientProvider: Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient {
        // The flag is read on each build, and the same number of seconds applies to both connect
        // and read, so a flag of 15 gives 15 s for each.
        val httpTimeout = Features.get<Int>(FeatureHttpTimeout::class.java).toLong()
        return OkHttpClient.Builder().apply {
            // Modern TLS is tried first, then compatible TLS, and then the specs from EndPointUrls
            // are appended after both.
            connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS) + EndPointUrls.serverConnectionSpecs)
            connectTimeout(httpTimeout, TimeUnit.SECONDS)
            readTimeout(httpTimeout, TimeUnit.SECONDS)
            eventListener(scope.get())
            sslSocketFactory(CustomSslSocketFactory.getInstance(), CustomSslSocketFactory.trustAllManager)
            // The network interceptor runs for each request sent on the wire, while the
            // application interceptor added next sees each call once.
            addNetworkInterceptor(ExceptionWrappingInterceptor())
            addInterceptor(HttpLoggingInterceptor())
        }.build()
    }
}
