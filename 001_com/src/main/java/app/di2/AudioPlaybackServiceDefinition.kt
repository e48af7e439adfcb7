/*
 * Creates a DeviceIdProvider from the scope's Application plus one dependency whose type Koin
 * infers from the second constructor parameter; parameters are unused.
 */
package app.di2

import android.app.Application
import app.service.coroutine.DeviceIdProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AudioPlaybackServiceDefinition : Function2<Scope, ParametersHolder, DeviceIdProvider> {

    override fun invoke(scope: Scope, params: ParametersHolder): DeviceIdProvider {
        return DeviceIdProvider(scope.get<Application>(), scope.get())
    }
}
