/*
 * Supplies a new GdtAdsService each time it is invoked, taking nothing from the scope or the
 * parameters.
 */
package app.di2

import com.tencent.wehear.service.GdtAdsService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GdtAdsServiceDefinition : (Scope, ParametersHolder) -> GdtAdsService {
    override fun invoke(scope: Scope, params: ParametersHolder): GdtAdsService {
        return GdtAdsService()
    }
}
