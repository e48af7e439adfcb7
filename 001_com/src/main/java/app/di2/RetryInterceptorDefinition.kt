/*
 * Creates a RetryInterceptor that logs through OkHttpLogger, with maxRetries set to 2 before it is
 * returned.
 */
package app.di2

import app.network.RetryInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RetryInterceptorDefinition : Function2<Scope, ParametersHolder, RetryInterceptor> {

    override fun invoke(scope: Scope, params: ParametersHolder): RetryInterceptor {
        return RetryInterceptor(OkHttpLogger).apply {
            maxRetries = 2
        }
    }
}
