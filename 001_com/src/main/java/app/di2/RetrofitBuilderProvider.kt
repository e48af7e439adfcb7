/*
 * Builds a Retrofit on the OkHttpClient bound under the session-free key, converting bodies with
 * the Moshi instance from the scope.
 */
package app.di2

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.di.ServiceKeys
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal object RetrofitBuilderProvider: Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        // Relative paths in service methods resolve against this fixed base URL, but a full URL
        // passed through @Url replaces it.
        return Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(scope.get<Moshi>()))
            .baseUrl("https://api.example")
            .client(scope.get<OkHttpClient>(ServiceKeys.sessionFreeOkHttpClient))
            .build()
    }
}
