/*
 * Builds a second Retrofit instance for a storage host. It reuses the OkHttpClient registered
 * under reportOkHttpClient and a Moshi of its own with ByteArray, Boolean and String adapters,
 * without the JsonObject and JsonElement adapters that MoshiProvider adds.
 */
package app.di2

import com.squareup.moshi.Moshi
import com.tencent.wehear.di.CustomMoshiAdapters
import app.di.ServiceKeys
import kotlin.Function2
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object OssRetrofitProvider : Function2<Scope, ParametersHolder, Retrofit> {
  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Retrofit {
    val callFactory = scope.get<OkHttpClient>(ServiceKeys.reportOkHttpClient)
    // This Moshi is built on each invocation rather than taken from the scope, so adapters
    // registered on the shared Moshi do not apply to this API.
    val moshi = Moshi.Builder().apply {
      add(ByteArray::class.java, CustomMoshiAdapters.byteArrayAdapter.nullSafe())
      add(Boolean::class.java, CustomMoshiAdapters.booleanAdapter)
      add(Boolean::class.javaObjectType, CustomMoshiAdapters.booleanAdapter.nullSafe())
      add(String::class.java, CustomMoshiAdapters.stringAdapter.nullSafe())
    }.build()
    return Retrofit.Builder()
      .addConverterFactory(MoshiConverterFactory.create(moshi))
      .baseUrl("https://storage.example")
      .client(callFactory)
      .build()
  }
}
