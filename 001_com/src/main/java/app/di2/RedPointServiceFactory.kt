/*
 * Koin definition that builds a RedPointService around a DynamicEntityStore resolved from the
 * calling scope; the companion holds a single stateless instance.
 */
package app.di2

import com.tencent.wehear.service.RedPointService
import app.di.ServiceKeys
import app.central.DynamicEntityStore
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class RedPointServiceFactory : (Scope, ParametersHolder) -> RedPointService {

    /**
     * Needs the DynamicEntityStore bound under the ServiceKeys.redPoint qualifier, not an unqualified
     * binding.
     */
    public override fun invoke(scoped: Scope, it: ParametersHolder): RedPointService {
        // Koin's get throws if that qualified binding is missing, so the service is never built
        // without its store.
        return RedPointService(
            scoped.get(DynamicEntityStore::class, ServiceKeys.redPoint, null) as DynamicEntityStore
        )
    }
    public companion object {
        public val instance: RedPointServiceFactory = RedPointServiceFactory()
    }
}
