/*
 * Turns the Retrofit bound under sessionRetrofit into a MineApi implementation. Each invocation
 * calls create again and returns a new proxy.
 */
package app.di2

import app.api.MineApi
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object ScopedMineApiDefinition : (Scope, ParametersHolder) -> MineApi {
    override fun invoke(scope: Scope, params: ParametersHolder): MineApi {
        val client = scope.get<Retrofit>(Retrofit::class, ServiceKeys.sessionRetrofit)
        return client.create(MineApi::class.java)
    }
}
