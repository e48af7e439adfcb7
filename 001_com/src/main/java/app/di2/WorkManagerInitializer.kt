package app.di2

import app.central.AppLoggers as Logs
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class WorkManagerInitializer : (Scope, ParametersHolder) -> y4.k_2 {

    public override fun invoke(single: Scope, parametersHolder: ParametersHolder): y4.k_2 {
        // Initialization errors are logged and not rethrown, as the log text advises, so the
        // instance lookup below still runs.
        try {
            y4.k_2.j(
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
        return y4.k_2.i(
            kl.h_2.q(single)
        )
    }

    public companion object {
        public val instance: WorkManagerInitializer = WorkManagerInitializer()
    }
}
