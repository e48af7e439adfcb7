/*
 * Creates the token API from the scope's session-qualified Retrofit instance.
 */
package push.vendor

import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object PushTokenApiDefinition : (Scope, ParametersHolder) -> PushTokenApi {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PushTokenApi {
        // The named qualifier must be registered in this scope or a parent, otherwise resolution
        // throws.
        val retrofit = scope.get<Retrofit>(ServiceKeys.sessionRetrofit)
        return retrofit.create(PushTokenApi::class.java)
    }
}
