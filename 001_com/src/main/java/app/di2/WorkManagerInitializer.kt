package app.di2

import app.central.AppLoggers as Logs
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import androidx.work.impl.WorkManagerImpl

class WorkManagerInitializer : (Scope, ParametersHolder) -> WorkManagerImpl {

    public override fun invoke(single: Scope, parametersHolder: ParametersHolder): WorkManagerImpl {
        // Initialization errors are logged and not rethrown, as the log text advises, so the
        // instance lookup below still runs.
        try {
            WorkManagerImpl.initialize(
                kl.h_2.q(single), androidx.work.Configuration.Builder().build()
            )
        } catch (error: Throwable) {
            val logger = Logs.logger()
            com.google.common.util.concurrent.a_2.b(
                "WorkManager.initialize error, if reason is \u300cUnable to get provider androidx.startup.InitializationProvider\u300d,just ignoreit. stacktrace=",
                e.e_2.t0(error),
                logger,
                "ServiceModule"
            )
        }
        return WorkManagerImpl.getInstance(
            kl.h_2.q(single)
        )
    }

    public companion object {
        public val instance: WorkManagerInitializer = WorkManagerInitializer()
    }
}
