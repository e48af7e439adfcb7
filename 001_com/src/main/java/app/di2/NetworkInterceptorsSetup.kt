/*
 * Registers the session networking chain in a Koin scope: two token interceptors, an OkHttpClient
 * under the session client qualifier, and a Retrofit under the session Retrofit qualifier. Scoped
 * bindings give one instance per scope instance. RetrofitBuilderDefinition looks the client up by
 * that same client qualifier, so the two must stay in step.
 */
package app.di2

import app.di.ServiceKeys
import com.tencent.wehear.module.network.TokenNetInterceptor
import com.tencent.wehear.module.network.WeHearAutoRefreshTokenInterceptor
import okhttp3.OkHttpClient
import org.koin.dsl.ScopeDSL
import retrofit2.Retrofit

object NetworkInterceptorsSetup : Function1<ScopeDSL, Unit> {
    override fun invoke(scope: ScopeDSL) {
        scope.run {
            scoped<TokenNetInterceptor>(definition = app.di2.TokenInterceptorFactory.instance)
            scoped<WeHearAutoRefreshTokenInterceptor>(definition = app.di2.AutoRefreshTokenInterceptorFactory.instance)
            scoped<OkHttpClient>(
                qualifier = ServiceKeys.sessionOkHttpClient,
                definition = app.di2.NetInterceptorFactory.instance
            )
            scoped<Retrofit>(
                qualifier = ServiceKeys.sessionRetrofit,
                definition = app.di2.RetrofitBuilderDefinition
            )
        }
    }
}
