/*
 * Creates the SyvoDexApi service from the Retrofit bound under the session key, so its calls use
 * that Retrofit's client, converter and base URL.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.di.ServiceKeys
import retrofit2.Retrofit
import app.syvodex.SyvoDexApi

internal object FeatureApiProvider: Function2<Scope, ParametersHolder, SyvoDexApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): SyvoDexApi {
        return scope.get<Retrofit>(ServiceKeys.sessionRetrofit).create(SyvoDexApi::class.java)
    }
}
