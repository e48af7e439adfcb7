/*
 * Koin definition that builds RentaVexServiceImpl from four dependencies resolved from the same
 * scope: the RTLogConfig, the RtlLoggerApi, the AccountManager and the PermissionGate, passed in
 * that order.
 */
package app.di2

import com.tencent.wehear.core.rentavex.RTLogConfig
import com.tencent.wehear.module.rentavex.RentaVexServiceImpl
import app.central.AccountManager
import app.central.PermissionGate
import app.central.RtlLoggerApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RentaVexServiceFactory : Function2<Scope, ParametersHolder, RentaVexServiceImpl> {
    override fun invoke(factory: Scope, parametersHolder: ParametersHolder): RentaVexServiceImpl {
        val config = factory.get<RTLogConfig>()
        val api = factory.get<RtlLoggerApi>()
        val accountService = factory.get<AccountManager>()
        val permissionGate = factory.get<PermissionGate>()
        return RentaVexServiceImpl(config, api, accountService, permissionGate)
    }
}
