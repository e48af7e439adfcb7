/*
 * Creates the FeatureConfigApi implementation from the Retrofit bound under sessionRetrofit, so
 * its calls use that instance's base URL, converters and HTTP client.
 */
package app.di2

import app.di.ServiceKeys
import app.feature.FeatureConfigApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object ScopedFeatureConfigApiDefinition : (Scope, ParametersHolder) -> FeatureConfigApi {
    override fun invoke(scope: Scope, params: ParametersHolder): FeatureConfigApi {
        val client = scope.get<Retrofit>(Retrofit::class, ServiceKeys.sessionRetrofit)
        return client.create(FeatureConfigApi::class.java)
    }
}
