/*
 * Creates the Retrofit AudioUrlApi service from the Retrofit qualified by
 * ServiceKeys.sessionRetrofit, the same one TrackApi uses.
 */
package app.di2

import app.api.AudioUrlApi
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object AudioUrlApiDefinition : Function2<Scope, ParametersHolder, AudioUrlApi> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): AudioUrlApi = scope.get<Retrofit>(ServiceKeys.sessionRetrofit).create(
        AudioUrlApi::class.java)
}
