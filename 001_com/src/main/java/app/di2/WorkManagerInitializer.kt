/*
 * Koin definition that initializes WorkManager with a default Configuration, using the scope's
 * androidContext, and returns the process-wide WorkManagerImpl. Any Throwable from initialize is
 * logged under the ServiceModule tag with its stack trace and swallowed, so getInstance runs
 * either way.
 */
package app.di2

import app.central.AppLoggers
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import androidx.work.impl.WorkManagerImpl

class WorkManagerInitializer : (Scope, ParametersHolder) -> WorkManagerImpl {

    public override fun invoke(single: Scope, parametersHolder: ParametersHolder): WorkManagerImpl {
        try {
            WorkManagerImpl.initialize(
                single.androidContext(), androidx.work.Configuration.Builder().build()
            )
        } catch (error: Throwable) {
            val logger = AppLoggers.logger()
            logger.e(
                "ServiceModule",
                "WorkManager.initialize error, if reason is \u300cUnable to get provider androidx.startup.InitializationProvider\u300d,just ignoreit. stacktrace=" +
                error.stackTraceToString(),
            )
        }
        return WorkManagerImpl.getInstance(
            single.androidContext()
        )
    }

    public companion object {
        public val instance: WorkManagerInitializer = WorkManagerInitializer()
    }
}
