package app.di2

import com.squareup.moshi.Moshi
import com.tencent.wehear.di.CustomMoshiAdapters
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MoshiProvider : Function2<Scope, ParametersHolder, Moshi> {

  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Moshi {
    // This differs from OssRetrofitProvider's Moshi only by lacking the ByteArray adapter.
    return Moshi.Builder().also { builder ->
      builder.add(Boolean::class.java, CustomMoshiAdapters.booleanAdapter)
      builder.add(Boolean::class.javaObjectType, CustomMoshiAdapters.booleanAdapter.nullSafe())
      builder.add(String::class.java, CustomMoshiAdapters.stringAdapter.nullSafe())
    }.build()
  }
}
