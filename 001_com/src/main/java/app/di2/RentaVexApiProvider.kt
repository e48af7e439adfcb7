/*
 * Creates the RtlLoggerApi service from the Retrofit bound under the rentavex key, not the session
 * key, so its calls use that instance's client and base URL.
 */
package app.di2

import app.central.RtlLoggerApi
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

import retrofit2.Retrofit

internal object RentaVexApiProvider: Function2<Scope, ParametersHolder, RtlLoggerApi> {
    override fun invoke(scope: Scope, params: ParametersHolder): RtlLoggerApi {
        return scope.get<Retrofit>(ServiceKeys.rentavexRetrofit).create(RtlLoggerApi::class.java)

    }
}
