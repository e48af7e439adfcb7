/*
 * Koin definition that returns a new WeHearNetInterceptor on each invocation, without reading
 * anything from the scope.
 */
package app.di2

import com.tencent.wehear.module.network.WeHearNetInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NetInterceptorDefinition : Function2<Scope, ParametersHolder, WeHearNetInterceptor> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): WeHearNetInterceptor = WeHearNetInterceptor()
}
