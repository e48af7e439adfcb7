/*
 * Obtains a ViewModelHost with the Application from the global Koin context, not the calling
 * scope, the RecordFactory qualified by localRecordSinkProvider, and a fresh config provider and
 * listener.
 */
package app.di2

import android.app.Application
import app.di.ServiceKeys
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import record.RecordFactory
import recorder.ViewModelHost

object AudioRecorderDefinition : Function2<Scope, ParametersHolder, ViewModelHost> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): ViewModelHost = ViewModelHost.get(
        GlobalContext.get().get<Application>(),
        scope.get<RecordFactory>(ServiceKeys.localRecordSinkProvider),
        AudioConfigProvider(),
        AudioRecorderListener())
}
