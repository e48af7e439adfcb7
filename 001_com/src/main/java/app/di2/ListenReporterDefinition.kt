/*
 * Koin definition that builds a ListenReporter through its create factory, resolving all nine
 * arguments from the calling scope. Every lookup is by type except the key-value store, which uses
 * the ServiceKeys.loginScopeLeveDb qualifier, the same login-scoped store the account and offline
 * definitions use. Arguments are passed by name, so their order here does not matter.
 */
package app.di2

import android.content.Context
import app.api.TrackApi
import app.central.AccountManager
import app.central.AppConfig
import app.central.DynamicEntityStore
import app.central.IdentityProvider
import app.central.MemberRepository
import app.central.PrefsProvider
import app.di.ServiceKeys
import com.tencent.wehear.module.audio.ListenReporter
import com.tencent.wehear.service.AlbumLocalService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ListenReporterDefinition : Function2<Scope, ParametersHolder, ListenReporter> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): ListenReporter = ListenReporter.create(
        applicationContext = scope.get<Context>(),
        trackApi = scope.get<TrackApi>(),
        accountManager = scope.get<AccountManager>(),
        prefs = scope.get<PrefsProvider>(),
        loginScopeLeveDb = scope.get<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb),
        identityProvider = scope.get<IdentityProvider>(),
        appConfig = scope.get<AppConfig>(),
        memberRepository = scope.get<MemberRepository>(),
        albumLocalService = scope.get<AlbumLocalService>()
    )
}
