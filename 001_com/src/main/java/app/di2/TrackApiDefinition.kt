/*
 * Creates the Retrofit TrackApi service from the Retrofit qualified by
 * ServiceKeys.sessionRetrofit; ListenReporterDefinition receives the resulting TrackApi by type.
 */
package app.di2

import app.api.TrackApi
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object TrackApiDefinition : Function2<Scope, ParametersHolder, TrackApi> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): TrackApi = scope.get<Retrofit>(ServiceKeys.sessionRetrofit).create(
        TrackApi::class.java)
}
