/*
 * Builds the HttpDns resolver in three steps: a builder is made with the Application,
 * HttpDnsModuleInit fills it in, and only then is it handed to HttpDnsResolver, so the resolver
 * sees the complete configuration.
 */
package app.di2

import android.app.Application
import app.httpdns.HttpDns.HttpDnsBuilder
import app.httpdns.HttpDnsResolver
import app.httpdns.HttpDns
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HttpDnsDefinition : Function2<Scope, ParametersHolder, HttpDns> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): HttpDns {
        val builder =
            HttpDnsBuilder(scope.get<Application>(Application::class, null, null)).also { build ->
                HttpDnsModuleInit(scope).invoke(build)
            }
        return HttpDnsResolver(builder)
    }
}
