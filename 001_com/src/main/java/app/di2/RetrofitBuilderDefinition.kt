/*
 * Builds the session Retrofit: the scope's Moshi converts bodies, every call targets the service
 * base URL, and requests run through the OkHttpClient bound under the session client qualifier.
 */
package app.di2

import app.bonus.EndPointUrls
import app.di.ServiceKeys
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitBuilderDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {
        // Retrofit's build throws unless a base URL has been set, so baseUrl must stay in this
        // chain.
        return Retrofit.Builder()
            .addConverterFactory(
                MoshiConverterFactory.create(
                    scope.get<Moshi>()
                )
            )
            .baseUrl(EndPointUrls.serviceUrl)
            .callFactory(scope.get<OkHttpClient>(ServiceKeys.sessionOkHttpClient))
            .build()
    }
}
