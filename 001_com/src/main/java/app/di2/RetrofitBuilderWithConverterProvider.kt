/*
 * Builds a Retrofit with the scope's Moshi converter and the session-free OkHttpClient, like the
 * fixed-URL builder, but takes its base URL from EndPointUrls.deployUrl when it is built.
 */
package app.di2

import com.squareup.moshi.Moshi
import app.bonus.EndPointUrls
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.di.ServiceKeys
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal object RetrofitBuilderWithConverterProvider: Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        return Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(scope.get<Moshi>()))
                .baseUrl(EndPointUrls.deployUrl)
                .client(scope.get<OkHttpClient>(ServiceKeys.sessionFreeOkHttpClient))
                .build()
    }
}
