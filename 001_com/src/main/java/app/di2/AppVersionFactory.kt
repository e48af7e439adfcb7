package app.di2

import android.app.Application
import app.central.DynamicEntityStore
import app.central.PrefsProvider
import app.di.ServiceKeys
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.module.version.AppVersionWithVidManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AppVersionFactory :
    Function2<
        Scope,
        ParametersHolder,
        AppVersionWithVidManager
    > {
    override fun invoke(
        scopeInstance: Scope,
        params: ParametersHolder
    ): AppVersionWithVidManager {
        // Needs Application, PrefsProvider and an unqualified Account in this scope, plus the
        // DynamicEntityStore bound under ServiceKeys.loginScopeLeveDb. Koin throws if any of them is missing.
        return AppVersionWithVidManager(
            application=scopeInstance.get<Application>(qualifier=null, parameters=null),
            kvService=scopeInstance.get<PrefsProvider>(qualifier=null, parameters=null),
            account=scopeInstance.get<Account>(qualifier=null, parameters=null),
            levelDbService=scopeInstance.get<DynamicEntityStore>(
                qualifier=ServiceKeys.loginScopeLeveDb,
                parameters=null
            )
        )
    }
}
