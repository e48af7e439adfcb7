/*
 * Koin scoped definition that creates the PayApi proxy from the Retrofit qualified as the session
 * Retrofit, ignoring any parameters.
 */
package app.pay

import app.di.ServiceKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal class PayApiDefinition private constructor() : Function2<Scope, ParametersHolder, PayApi> {
    companion object {
        val instance: PayApiDefinition = PayApiDefinition()
    }

    override
    fun invoke(
        `$this$scoped`: Scope,
        it: ParametersHolder
    ): PayApi = `$this$scoped`.get<Retrofit>(ServiceKeys.sessionRetrofit).create(PayApi::class.java)
}
