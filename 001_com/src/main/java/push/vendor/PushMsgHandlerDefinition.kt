/*
 * Koin definition that ignores scope and parameters and builds a new PushMsgHandler per call.
 */
package push.vendor

import com.tencent.wehear.push.PushMsgHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PushMsgHandlerDefinition : (Scope, ParametersHolder) -> PushMsgHandler {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PushMsgHandler = PushMsgHandler()
}
