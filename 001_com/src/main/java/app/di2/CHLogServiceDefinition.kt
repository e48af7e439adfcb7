/*
 * Koin factory that makes a CHLogServiceImpl from the AccountManager and ChLogApi found in the
 * calling scope; any parameters passed when it is resolved go unused.
 */
package app.di2

import app.api.chlog.ChLogApi
import app.central.AccountManager
import com.tencent.wehear.module.version.CHLogServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CHLogServiceDefinition : (Scope, ParametersHolder) -> CHLogServiceImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): CHLogServiceImpl {
        return CHLogServiceImpl(
            authService = scope.get(AccountManager::class),
            chlog = scope.get(ChLogApi::class)
        )
    }
}
