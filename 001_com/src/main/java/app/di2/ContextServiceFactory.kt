package app.di2

import android.app.Application
import android.content.Context
import components.ContextService

class ContextServiceFactory : (zq.a_2, wq.a_2) -> ContextService {

    /**
     * Wraps the Application bound in the scope, so the context is not tied to any activity.
     */
    public override fun invoke(single: zq.a_2, it: wq.a_2): ContextService {
        return ContextService(
            single.b(Application::class, null, null) as Context
        )
    }

    public companion object {
        public val instance: ContextServiceFactory = ContextServiceFactory()
    }
}
