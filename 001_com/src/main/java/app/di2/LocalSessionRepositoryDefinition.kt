/*
 * Creates a ChannelIdProvider from Koin's registered Android context and a type-inferred second
 * dependency; androidContext throws if no context was registered.
 */
package app.di2

import app.central.ChannelIdProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LocalSessionRepositoryDefinition : Function2<Scope, ParametersHolder, ChannelIdProvider> {

    override fun invoke(scope: Scope, params: ParametersHolder): ChannelIdProvider {
        return ChannelIdProvider(scope.androidContext(), scope.get())
    }
}
