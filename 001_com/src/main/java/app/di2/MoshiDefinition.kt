/*
 * Builds the Retrofit instance for EndPointUrls.feConfigUrl, decoding JSON with the container's
 * Moshi and sending requests over the OkHttpClient qualified as sessionFreeOkHttpClient.
 */
package app.di2

import com.squareup.moshi.Moshi
import app.di.ServiceKeys
import app.bonus.EndPointUrls
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object MoshiDefinition : Function2<Scope, ParametersHolder, Retrofit> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): Retrofit {
        // Retrofit's build throws if the base URL does not end in a slash.
        return Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(scope.get<Moshi>()))
            .baseUrl(EndPointUrls.feConfigUrl)
            .client(scope.get<OkHttpClient>(ServiceKeys.sessionFreeOkHttpClient))
            .build()
    }
}
