/*
 * Koin definition returning a new PushServiceImpl, which PushModule binds as the SdkInitializer
 * singleton.
 */
package push.vendor

import com.tencent.wehear.push.PushServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PushServiceDefinition : (Scope, ParametersHolder) -> PushServiceImpl {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PushServiceImpl = PushServiceImpl()
}
