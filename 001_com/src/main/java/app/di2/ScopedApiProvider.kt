/*
 * Creates the ChLogApi service from the Retrofit bound under the session key, so it shares that
 * client, converter and base URL with the other session services.
 */
package app.di2

import app.api.chlog.ChLogApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.di.ServiceKeys
import retrofit2.Retrofit

internal object ScopedApiProvider: Function2<Scope, ParametersHolder, ChLogApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): ChLogApi {
        return scope.get<Retrofit>(ServiceKeys.sessionRetrofit).create(ChLogApi::class.java)
    }
}
