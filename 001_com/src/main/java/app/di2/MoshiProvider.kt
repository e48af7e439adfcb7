/*
 * Builds the shared Moshi instance with custom adapters for Boolean, String and the kotlinx JSON
 * types JsonObject and JsonElement; adapters added to the builder are consulted before Moshi's
 * built-in ones.
 */
package app.di2

import com.squareup.moshi.Moshi
import com.tencent.wehear.di.CustomMoshiAdapters
import com.tencent.wehear.util.JsonElementAdapter
import com.tencent.wehear.util.JsonObjectAdapter
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MoshiProvider : Function2<Scope, ParametersHolder, Moshi> {

  override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Moshi {
    return Moshi.Builder().also { builder ->
      builder.add(Boolean::class.java, CustomMoshiAdapters.booleanAdapter)
      // Boolean::class.java is the primitive boolean, which cannot hold null, so its adapter stays
      // unwrapped; the boxed Boolean gets the nullSafe version so a JSON null decodes to null
      // instead of reaching the adapter.
      builder.add(Boolean::class.javaObjectType, CustomMoshiAdapters.booleanAdapter.nullSafe())
      builder.add(String::class.java, CustomMoshiAdapters.stringAdapter.nullSafe())
      // kotlinx JSON values in the API types (LoginInfo.user, AlbumInfoNet.users, ...).
      builder.add(JsonObject::class.java, JsonObjectAdapter.nullSafe())
      builder.add(JsonElement::class.java, JsonElementAdapter.nullSafe())
    }.build()
  }
}
