/*
 * Registers Koin singleton definitions in a given module: the application-like object under three
 * interfaces, DataSourceApp as the SuspendTask, and an AuthServiceImpl as the AccountManager.
 */
package com.tencent.wehear.app

import androidx.room.RoomDatabase
import app.api.chlog.LoginApi
import app.central.AccountManager
import app.central.AppInitializer
import app.central.IdentityProvider
import app.central.PatchTestHook
import app.central.PrefsProvider
import app.central.SchemeMatcher
import app.central.WxLoginApi
import app.datasource3.DataSourceApp
import app.di.ServiceKeys
import app.storage.dao.AccountDao
import app.task.SuspendTask
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.wehear.auth.AuthServiceImpl
import org.koin.core.module.Module

class AppModuleDefinition(
    private val like: WeHearApplicationLike,
) : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        with(module) {
            // The one like instance serves requests for ApplicationLike, PatchTestHook and
            // AppInitializer.
            single<ApplicationLike> { like }
            single<PatchTestHook> { like }

            single<AppInitializer> { like }
            single<SuspendTask> { DataSourceApp }

            single<AccountManager> {
                // Each dependency is resolved from Koin when the AccountManager is first built;
                // the RoomDatabase is looked up under the globalScopeRoomDatabase qualifier, and
                // SuspendTask yields the DataSourceApp defined above.
                AuthServiceImpl(
                    get<PrefsProvider>(),
                    get<WxLoginApi>(),
                    get<LoginApi>(),
                    get<IdentityProvider>(),
                    get<SchemeMatcher>(),
                    get<RoomDatabase>(ServiceKeys.globalScopeRoomDatabase),
                    get<AccountDao>(),
                    get<SuspendTask>(),
                )
            }
        }
    }
}
