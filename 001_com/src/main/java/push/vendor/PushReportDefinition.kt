/*
 * Koin definition that ignores scope and parameters and returns a fresh PushReport per call.
 */
package push.vendor

import com.tencent.wehear.push.PushReport
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PushReportDefinition : (Scope, ParametersHolder) -> PushReport {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PushReport = PushReport()
}
