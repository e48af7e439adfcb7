/*
 * Koin definition that builds AccountSettingServiceImpl from three lookups in the calling scope:
 * the feature config, the key-value store qualified by ServiceKeys.loginScopeLeveDb, and the
 * account manager, passed as config, kvService and authService. Each call of invoke constructs a
 * new instance.
 */
package app.di2

import app.central.AccountManager
import app.central.DynamicEntityStore
import app.di.ServiceKeys
import app.feature.FeatureConfigApi
import com.tencent.wehear.module.account.AccountSettingServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccountSettingDefinition : Function2<Scope, ParametersHolder, AccountSettingServiceImpl> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): AccountSettingServiceImpl {
        val featureConfigApi = scope.get<FeatureConfigApi>()
        val loginScopeLeveDb = scope.get<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)
        val accountManager = scope.get<AccountManager>(null, null)
        return AccountSettingServiceImpl(
            config = featureConfigApi,
            kvService = loginScopeLeveDb,
            authService = accountManager,
        )
    }

}
