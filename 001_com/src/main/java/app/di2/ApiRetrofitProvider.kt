/*
 * Builds the app's main Retrofit instance: it takes the OkHttpClient.Builder and Moshi from the
 * Koin scope and pairs the client with a Moshi JSON converter and a fixed base URL.
 */
package app.di2

import com.squareup.moshi.Moshi
import kotlin.Function2
import app.network.HeaderInterceptor2
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object ApiRetrofitProvider : Function2<Scope, ParametersHolder, Retrofit> {

  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Retrofit {
    val httpBuilder = scope.get<OkHttpClient.Builder>()
    // The HeaderInterceptor2 added here runs on every call made through the built client.
    val callFactory = httpBuilder.addInterceptor(HeaderInterceptor2()).build()
    val moshi = scope.get<Moshi>()
    return Retrofit.Builder()
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .baseUrl("https://api.example")
        .client(callFactory)
        .build()
  }
}
