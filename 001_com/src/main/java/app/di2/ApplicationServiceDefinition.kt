/*
 * Builds the NetworkEventListener for the container from the Application and HostStats resolved in
 * the given scope; the parameters holder is ignored.
 */
package app.di2

import android.app.Application
import app.httpdns.HostStats
import app.network.NetworkEventListener
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApplicationServiceDefinition : (Scope, ParametersHolder) -> NetworkEventListener {
    override fun invoke(scope: Scope, params: ParametersHolder): NetworkEventListener {
        return NetworkEventListener(
            application = scope.get(Application::class),
            statistics = scope.get(HostStats::class)
        )
    }
}
