/*
 * Produces the UserProfileApi from the Retrofit registered under sessionRetrofit, so profile
 * requests share that instance's base URL, converters and HTTP client.
 */
package app.di2

import app.api.UserProfileApi
import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object ScopedUserProfileApiDefinition : (Scope, ParametersHolder) -> UserProfileApi {
    override fun invoke(scope: Scope, params: ParametersHolder): UserProfileApi {
        val client = scope.get<Retrofit>(Retrofit::class, ServiceKeys.sessionRetrofit)
        return client.create(UserProfileApi::class.java)
    }
}
