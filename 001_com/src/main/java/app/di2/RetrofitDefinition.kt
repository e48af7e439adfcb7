/*
 * Builds a Retrofit rooted at EndPointUrls.serviceUrl. It decodes bodies with the container's
 * Moshi and sends calls through the client bound under sessionFreeOkHttpClient.
 */
package app.di2

import app.di.ServiceKeys
import app.bonus.EndPointUrls
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitDefinition : (Scope, ParametersHolder) -> Retrofit {
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        val retrofit = Retrofit.Builder().apply {
            addConverterFactory(MoshiConverterFactory.create(scope.get<Moshi>(Moshi::class)))
            // Retrofit's build throws without a base URL, and baseUrl rejects a URL whose path
            // lacks a trailing slash; relative endpoint paths are resolved against it.
            baseUrl(EndPointUrls.serviceUrl)
            client(scope.get<OkHttpClient>(
                OkHttpClient::class,
                ServiceKeys.sessionFreeOkHttpClient,
            ))
        }.build()
        return retrofit
    }
}
