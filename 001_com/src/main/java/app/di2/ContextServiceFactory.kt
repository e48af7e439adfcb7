/*
 * Koin definition that wraps the scope's Application binding in a ContextService. The cast to
 * Context cannot fail, since Application is a Context, and the companion keeps one shared
 * instance.
 */
package app.di2

import android.app.Application
import android.content.Context
import components.ContextService
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class ContextServiceFactory : (Scope, ParametersHolder) -> ContextService {

    public override fun invoke(single: Scope, it: ParametersHolder): ContextService {
        return ContextService(
            single.get(Application::class, null, null) as Context
        )
    }

    public companion object {
        public val instance: ContextServiceFactory = ContextServiceFactory()
    }
}
