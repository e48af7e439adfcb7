/*
 * Creates the Retrofit LoginApi service from the Retrofit qualified by
 * ServiceKeys.sessionFreeRetrofit, not the sessionRetrofit that TrackApi and AudioUrlApi use.
 */
package app.di2

import app.api.chlog.LoginApi
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object LoginApiDefinition : Function2<Scope, ParametersHolder, LoginApi> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): LoginApi {
        return scope.get<Retrofit>(ServiceKeys.sessionFreeRetrofit).create(LoginApi::class.java)
    }
}
